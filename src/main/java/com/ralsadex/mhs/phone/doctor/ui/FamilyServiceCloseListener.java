/*
 * Click handler that closes FamilyServicePurchaseAct; nothing on the form is submitted by this
 * click.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class FamilyServiceCloseListener implements View.OnClickListener {
    final FamilyServicePurchaseAct activity;


    FamilyServiceCloseListener(FamilyServicePurchaseAct activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
