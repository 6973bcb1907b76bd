/*
 * OK button of the exit confirmation: dismisses and clears owner.dialog first, then calls
 * owner.exitApp, which ends the process.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

class ExitDialogConfirmListener implements DialogInterface.OnClickListener {

	final UserCenterFragment owner;

	ExitDialogConfirmListener(UserCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.dialog != null) {
			owner.dialog.dismiss();
			owner.dialog = null;
		}
		owner.exitApp();
	}

}
