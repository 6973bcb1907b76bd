/*
 * Closes UserCenterVersionInfoAct when the bound view is clicked, by calling finish on the
 * activity stored at construction.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

class AboutActivityBackListener implements View.OnClickListener {
    final UserCenterVersionInfoAct activity;

    AboutActivityBackListener(UserCenterVersionInfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
