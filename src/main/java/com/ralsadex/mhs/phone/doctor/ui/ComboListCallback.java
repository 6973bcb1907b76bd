/*
 * Handles the server reply listing a doctor's purchasable combos for ServicePurchaseFragment. It
 * stores the list and any returned address on the fragment, then hands the list to the grid
 * adapter. When the list has entries it selects the first combo, and in every case it hides the
 * progress layout.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.bean.combo.ComboListResponse;

class ComboListCallback implements ServiceCallback {
    final ServicePurchaseFragment fragment;

    ComboListCallback(ServicePurchaseFragment instance) {
        fragment = instance;
    }

    @Override
    public void onResult(int ntCode, ServiceResponse resp) {
        // Any non-200 code or a null response clears the list, so the grid shows nothing and the
        // fragment's price checks treat nothing as selected.
        if (ntCode == 200 && resp != null) {
            ComboListResponse r = (ComboListResponse) resp;
            fragment.comboList = r.packComboList;

            if (r.address != null) {
                fragment.address = r.address;
                fragment.showAddress();
            }
        } else {
            fragment.comboList = null;
            ErrorHandler.showError(fragment.context, ntCode);
        }
        fragment.schemeAdapter.setServers(fragment.comboList);

        // 默认选中第一项
        if (fragment.comboList != null && fragment.comboList.size() > 0) {
            // Going through onItemClick builds the equipment rows and the total for index 0.
            fragment.onItemClick(fragment.serverGrid, null, 0, 0L);
            fragment.schemeAdapter.setSelectedPosition(0);
        }

        fragment.schemeAdapter.notifyDataSetChanged();
        fragment.progressLayout.setVisibility(View.GONE);
    }
}
