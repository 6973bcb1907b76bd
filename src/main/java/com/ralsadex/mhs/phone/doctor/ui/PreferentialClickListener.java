/*
 * Opens an equipment item's page in OnlineWebViewer, titled with the item name.
 * ServicePurchaseFragment attaches it only to rows whose url is non-empty; rows without a url get
 * a white background instead.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.http.bean.combo.EquipmentItem;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;

class PreferentialClickListener implements View.OnClickListener {
    final ServicePurchaseFragment fragment;
    final EquipmentItem item;

    PreferentialClickListener(ServicePurchaseFragment instance, EquipmentItem equipment) {
        fragment = instance;
        item = equipment;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(fragment.context, OnlineWebViewer.class);
        it.putExtra(OnlineWebViewer.EXTRA_TITLE, item.name);
        it.putExtra(OnlineWebViewer.EXTRA_URL, item.url);
        fragment.startActivity(it);
    }
}
