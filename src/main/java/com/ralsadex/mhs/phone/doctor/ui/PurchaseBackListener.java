/*
 * Closes the host activity of ServicePurchaseFragment when the title bar's back control is
 * clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class PurchaseBackListener implements View.OnClickListener {
    final ServicePurchaseFragment fragment;

    PurchaseBackListener(ServicePurchaseFragment instance) {
        fragment = instance;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
