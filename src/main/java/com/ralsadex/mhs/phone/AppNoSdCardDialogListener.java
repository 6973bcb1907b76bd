/*
 * Click handler for the dialog raised by MainActivity's AppNoSDCardBroadcastReceiver: it dismisses
 * that receiver's static dialog, clears the reference, then sends the main activity's task to the
 * background.
 */
package com.ralsadex.mhs.phone;

import android.content.DialogInterface;

class AppNoSdCardDialogListener implements DialogInterface.OnClickListener {
    final MainActivity.AppNoSDCardBroadcastReceiver receiver;

    AppNoSdCardDialogListener(MainActivity.AppNoSDCardBroadcastReceiver r) {
        receiver = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.AppNoSDCardBroadcastReceiver.dialog.dismiss();
        MainActivity.AppNoSDCardBroadcastReceiver.dialog = null;
        MainActivity.activityRef.get().moveTaskToBack(true);
    }
}
