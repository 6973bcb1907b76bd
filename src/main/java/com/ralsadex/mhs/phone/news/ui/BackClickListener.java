/*
 * Closes the detail activity when tapped; onCreate installs it as the title bar's back listener.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final HealthNewsDetailActivity activity;

    BackClickListener(HealthNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
