/*
 * Cancel button of the exit confirmation: dismisses the dialog held in owner.dialog and clears the
 * field, and the app keeps running.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

class ExitDialogCancelListener implements DialogInterface.OnClickListener {

	final UserCenterFragment owner;

	ExitDialogCancelListener(UserCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.dialog != null) {
			owner.dialog.dismiss();
			owner.dialog = null;
		}
	}

}
