/*
 * Sends a support for the reply in the clicked row when the user is logged in.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.forum.lastest.adapter.ForumReplyAdapter.ReplyViewHolder;

class SupportClickListener implements View.OnClickListener {
	final ForumReplyAdapter adapter;
	final ReplyViewHolder holder;

	SupportClickListener(ForumReplyAdapter adapter, ReplyViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * The position tag picks the reply, and the holder is passed on so the response updates this
	 * row's count.
	 */
	public void onClick(View v) {
		if (LoginChecker.isLoggedIn(adapter.context) && adapter.items != null && adapter.items.size() > 0) {
			adapter.currentBean = adapter.items.get((Integer) holder.replyTopicTv.getTag());
			adapter.supportReply(holder, adapter.currentBean);
		}

	}
}
