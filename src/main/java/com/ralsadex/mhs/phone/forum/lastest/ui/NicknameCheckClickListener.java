package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.phone.LoginChecker;

/**
 * Opens the case-record board only for a logged-in user who has set a nickname.
 */
class NicknameCheckClickListener implements View.OnClickListener {
	final CureDetailFragment fragment;

	NicknameCheckClickListener(CureDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (LoginChecker.checkLogin(fragment.getActivity())) {
			// Returns false when no nickname is set, after showing a prompt to set one, and then
			// nothing is opened.
			if (LoginChecker.checkNickname(fragment.getActivity(), "提示", "您还未设置昵称，马上设置？")) {
				ForumNavigator.openCureBoard(fragment.getActivity(), fragment.plateId, fragment.cureId);
			}
		}
	}
}
