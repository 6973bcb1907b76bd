/*
 * Responds to every toggle of the privacy-password switch by opening a gesture screen, whatever
 * the new checked state. With no stored gesture password it opens gesture creation under
 * REQUEST_SET_PASSWORD; otherwise it opens gesture unlock under REQUEST_CLEAR_PASSWORD with the
 * stored password. The fragment's onActivityResult then sets or clears the password and the
 * switch.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;

class PrivacyPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {

	final UserCenterSystemFragment fragment;

	PrivacyPasswordCheckListener(UserCenterSystemFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		UserInfo user = UserMgr.getCurrentUser(fragment.context);

		if (TextUtils.isEmpty(user.gesturePassword)) {
			UserCenterNavigator.openCreateGesturePassword(fragment, UserCenterSystemFragment.REQUEST_SET_PASSWORD);
		} else {
			UserCenterNavigator.openUnlockGesturePassword(fragment, UserCenterSystemFragment.REQUEST_CLEAR_PASSWORD,
					user.gesturePassword);
		}
	}
}
