/*
 * Back-button handler that HealthCenterMainFragment installs when the UI switch is off; a click
 * finishes the owner's hosting activity.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final HealthCenterMainFragment owner;

    CloseClickListener2(HealthCenterMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
