/*
 * Opens ConsultSendFragment inside WrapperActivity when the user is logged in and has a nickname
 * set.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

class StartConversationClickListener implements View.OnClickListener {
	final ConversationListFragment	fragment;

	StartConversationClickListener(ConversationListFragment conversationListFragment) {
		this.fragment = conversationListFragment;
	}

	@Override
	public void onClick(View v) {
		// Both checks must pass; checkNickname is given a prompt title and message to use when no
		// nickname is set.
		if (LoginChecker.checkLogin(fragment.activity)) {
			if (LoginChecker.checkNickname(fragment.activity, "提示", "您还未设置昵称，马上设置？")) {
				Intent intent = new Intent(fragment.activity, WrapperActivity.class);
				// The fragment class is passed under ExtraKeys.classKey for WrapperActivity to
				// read.
				intent.putExtra(ExtraKeys.classKey, ConsultSendFragment.class);
				fragment.startActivity(intent);
			}
		}
	}
}
