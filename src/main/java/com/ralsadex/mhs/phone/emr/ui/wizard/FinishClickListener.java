/*
 * Click handler that closes the given QuickMemberSelectV2Act by calling finish on it, whichever
 * view was clicked.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final QuickMemberSelectV2Act activity;

    FinishClickListener(QuickMemberSelectV2Act activity0) {
        activity = activity0;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
