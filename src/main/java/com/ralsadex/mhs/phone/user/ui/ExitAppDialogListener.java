/*
 * Handles the exit button of the logged-in exit-options dialog: it dismisses that dialog, clears
 * owner.dialog, then opens the exit confirmation.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

class ExitAppDialogListener implements View.OnClickListener {

	final UserCenterFragment owner;
	ExitAppDialogListener(UserCenterFragment owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		if (owner.dialog != null) {
			owner.dialog.dismiss();
			owner.dialog = null;
		}
		owner.showExitDialog();
	}

}
