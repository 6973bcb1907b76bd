/*
 * Checks the text entered in the password prompt against the current user's login password. On a
 * match it clears the stored gesture password and lock flag, saves, turns the privacy switch off
 * and shows a success toast; otherwise it shows an error toast.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;

class CleanPasswordCallback implements PhoneFragment.TextCallback {

	final SystemItemClickListener parentItemListener;

	CleanPasswordCallback(SystemItemClickListener parentItemListener) {
		this.parentItemListener = parentItemListener;
	}

	@Override
	public void onTextConfirmed(String s) {
		//输入正确则清除图解密码
		UserInfo user = UserMgr.getCurrentUser(parentItemListener.fragment.context);
		if (s.equals(user.loginPassword)) {
			user.gesturePassword = null;
			user.gestureLockOn = false;
			UserMgr.saveConfigure(parentItemListener.fragment.getActivity());

			// The listener is detached around setChecked so that turning the switch off does not
			// start PrivacyPasswordCheckListener and open a gesture screen; it is put back right
			// after.
			parentItemListener.fragment.privacyPasswordSwitch.setOnCheckedChangeListener(null);
			parentItemListener.fragment.privacyPasswordSwitch.setChecked(false);
			parentItemListener.fragment.privacyPasswordSwitch.setOnCheckedChangeListener(parentItemListener.fragment.privacyCheckListener);
			parentItemListener.fragment.showToastResId(R.string.user_center_system_clean_pwd_ok);
		} else {
			parentItemListener.fragment.showToastResId(R.string.user_center_system_clean_pwd_error);
		}
	}
}
