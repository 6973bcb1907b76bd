/*
 * Logout button of the logged-in exit-options dialog: dismisses and clears owner.dialog, then
 * starts the server logout through owner.logout.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

class LogoutDialogListener implements View.OnClickListener {

	final UserCenterFragment owner;

	LogoutDialogListener(UserCenterFragment owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.dialog != null) {
			owner.dialog.dismiss();
			owner.dialog = null;
		}
		owner.logout();
	}

}
