/*
 * Dialog button handler that only dismisses the dialog whose button was clicked.
 */
package com.ralsadex.mhs.phone;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
