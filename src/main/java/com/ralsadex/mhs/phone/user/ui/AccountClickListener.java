/*
 * Dispatches taps on the account page by view id. Back finishes the activity, the password and
 * phone rows open their UserCenterNavigator pages, and the nick icon calls owner.editNick. Logout
 * sends the current access token to the server.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;

class AccountClickListener implements View.OnClickListener {

	final AccountFragment owner;

	AccountClickListener(AccountFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_bar_back) {
			owner.getActivity().finish();
		} else if (id == R.id.vPassword) {
			UserCenterNavigator.openChangePassword(owner.getActivity());
		} else if (id == R.id.vPhone) {

			UserCenterNavigator.openBindPhone(owner.getActivity());
		} else if (id == R.id.vLogout) {
			UserInfo user = UserMgr.getCurrentUser(owner.context);

			// AccountLogoutCallback hides this dialog; the callback holds this listener so it can
			// reach the fragment.
			owner.showLoadingDialog();
			owner.userService.logout(user.accessToken, new AccountLogoutCallback(this));
		} else if (id == R.id.vNickEdit) {
			owner.editNick();
		}
	}

}
