/*
 * Finishes a logout started from the user center. Whatever rcode the server returns, it hides the
 * loading dialog, clears the local login, redraws the page, sets the token state to client, and
 * starts an anonymous login.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.b.TokenManager;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;

class UserCenterLogoutCallback implements UserHttpService.OnCheckCallback {

	final UserCenterFragment owner;

	UserCenterLogoutCallback(UserCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Integer rcode) {
		owner.hideLoadingDialog();

		UserMgr.logout(owner.getActivity());
		owner.refreshUserState();
		TokenManager.setState(TokenManager.STATE_CLIENT);
		UserMgr.anonymousLogin(owner.getActivity());
	}

}
