/*
 * Dialog button handler that dismisses the dialog, whichever button the which argument names.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
    final QuickMemberSelectAct activity;

    DismissDialogListener(QuickMemberSelectAct activity0) {
        activity = activity0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
