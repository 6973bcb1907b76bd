/*
 * Opens the reply input for the reply in the clicked row once the user is logged in and passes the
 * nickname check.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.forum.lastest.adapter.ForumReplyAdapter.ReplyViewHolder;

class ReplyClickListener implements View.OnClickListener {
	final ForumReplyAdapter adapter;
	final ReplyViewHolder holder;

	ReplyClickListener(ForumReplyAdapter adapter, ReplyViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * The nickname check runs only after login succeeds, since && stops early; the position tag
	 * from getView selects the reply handed to the fragment.
	 */
	public void onClick(View v) {
		if (LoginChecker.isLoggedIn(adapter.context) && LoginChecker.checkNickname(adapter.context, "提示", "您还未设置昵称，马上设置？")) {
			if (adapter.items != null && adapter.items.size() > 0) {
				adapter.currentBean = adapter.items.get((Integer) holder.replyTopicTv.getTag());
				adapter.fragment.showReplyInput(adapter.currentBean);
			}
		}

	}
}
