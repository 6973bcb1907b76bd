/*
 * Finishes UserCenterAddressAct after setting RESULT_CANCELED, so the caller gets that code; the
 * result is set before finish().
 */
package com.ralsadex.mhs.phone.address.ui;

import android.app.Activity;
import android.view.View;

class CancelFinishListener implements View.OnClickListener {
    final UserCenterAddressAct activity;

    CancelFinishListener(UserCenterAddressAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
