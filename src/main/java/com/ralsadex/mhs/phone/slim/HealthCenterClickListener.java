/*
 * Start-button handler for the fat-scale screen. It passes the owner's context to
 * HealthCtrUiSwitch.startDeviceSearch along with fixed arguments and a null last argument.
 */
package com.ralsadex.mhs.phone.slim;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;

class HealthCenterClickListener implements View.OnClickListener {
    final FatScaleFragment owner;

    HealthCenterClickListener(FatScaleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HealthCtrUiSwitch.startDeviceSearch(owner.context, 7, 2, null);
    }
}
