/*
 * Click handler that forwards each tap to FamilyServicePurchaseAct.submitPurchase, without
 * checking the form itself.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class FamilyServiceSubmitListener implements View.OnClickListener {
    final FamilyServicePurchaseAct activity;


    FamilyServiceSubmitListener(FamilyServicePurchaseAct activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.submitPurchase();
    }
}
