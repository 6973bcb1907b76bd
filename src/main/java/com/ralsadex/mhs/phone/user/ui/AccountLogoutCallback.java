/*
 * Finishes a logout started from the account page. It always hides the loading dialog, and only on
 * result code 200 does it clear the local login and close the activity; any other code leaves the
 * user on the page, still logged in.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;

class AccountLogoutCallback implements UserHttpService.OnCheckCallback {

	final AccountClickListener owner;

	AccountLogoutCallback(AccountClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Integer rcode) {
		owner.owner.hideLoadingDialog();
		if (rcode == 200) {
			UserMgr.logout(owner.owner.getActivity());
			owner.owner.getActivity().finish();
		}
	}

}
