/*
 * Back-button handler that HealthCenterMainFragment installs when HealthCtrUiSwitch is enabled; a
 * click finishes the activity hosting the owner fragment.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final HealthCenterMainFragment owner;

    FinishClickListener(HealthCenterMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
