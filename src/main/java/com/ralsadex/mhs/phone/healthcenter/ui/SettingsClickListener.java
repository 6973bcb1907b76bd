/*
 * Click handler for the settings button HealthCenterMainFragment adds; it passes the owner's
 * activity and empty content to HealthCtrUiSwitch.startFragmentWithContent.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final HealthCenterMainFragment owner;

    SettingsClickListener(HealthCenterMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HealthCtrUiSwitch.startFragmentWithContent(owner.activity, "");
    }
}
