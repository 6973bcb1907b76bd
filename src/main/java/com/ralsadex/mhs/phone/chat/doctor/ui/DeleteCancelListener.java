package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.DialogInterface;

/**
 * Cancel in the delete confirmation only closes the dialog.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    final ConsultLongClickListener listener;

    DeleteCancelListener(ConsultLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
