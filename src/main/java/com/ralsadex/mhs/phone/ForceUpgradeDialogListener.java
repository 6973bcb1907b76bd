/*
 * Positive-button handler of WelcomeActivity's forced-upgrade dialog; a click runs
 * UpdateHelper.checkUpdate for that activity with the flags true and false.
 */
package com.ralsadex.mhs.phone;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.update.UpdateHelper;

class ForceUpgradeDialogListener implements DialogInterface.OnClickListener {
    final WelcomeActivity activity;

    ForceUpgradeDialogListener(WelcomeActivity ac) {
        activity = ac;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateHelper.checkUpdate(activity, true, false);
    }
}
