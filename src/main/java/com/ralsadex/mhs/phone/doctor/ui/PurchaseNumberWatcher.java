/*
 * Recomputes the total price and service time of the family service purchase whenever the count
 * field changes.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PurchaseNumberWatcher implements TextWatcher {
    final FamilyServicePurchaseAct activity;


    PurchaseNumberWatcher(FamilyServicePurchaseAct activity) {
        this.activity = activity;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void afterTextChanged(Editable s) {
        int num;
        try {
            // Empty text counts as 0, so the total shows 0 times the price.
            num = (!TextUtils.isEmpty(s.toString())) ? Integer.parseInt(s.toString()) : 0;
        } catch (Exception e) {
            // Invalid number: reset the input to 1
            activity.countInput.setText("1");
            activity.countInput.setSelection(activity.countInput.getText().length());
            activity.updateServiceTime();
            return;
        }
        activity.totalPriceView.setText("" + num * activity.selectedService.price);
        activity.updateServiceTime();
    }
}
