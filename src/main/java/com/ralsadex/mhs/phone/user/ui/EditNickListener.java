/*
 * Checks a nickname entered in a text dialog before saving. Empty text, or text longer than 15
 * characters, shows a toast; otherwise the account fragment's updateNick is called. A 15-character
 * name is accepted and a 16-character one is rejected.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.text.TextUtils;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 修改昵称的回调
 *
 */
class EditNickListener implements PhoneFragment.TextCallback {
	final AccountFragment fragment;
	
	EditNickListener(AccountFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onTextConfirmed(String text) {
		if (TextUtils.isEmpty(text)) {
			fragment.showToastResId(R.string.user_center_nick_name_empty);
		} else if (text.length() > 15) {
			fragment.showToastResId(R.string.user_center_nick_name_maxlen);
		} else {
			fragment.updateNick(text);
		}
	}
}
