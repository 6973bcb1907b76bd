/*
 * Opens a preview of a reply's fourth image when that image slot is clicked.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.forum.lastest.adapter.ForumReplyAdapter.ReplyViewHolder;
import com.ralsadex.mhs.phone.forum.lastest.ui.ForumNavigator;

class ImageFourClickListener implements View.OnClickListener {
	final ForumReplyAdapter adapter;
	final ReplyViewHolder holder;

	ImageFourClickListener(ForumReplyAdapter adapter, ReplyViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * Resolves the reply from the position getView stored in replyTopicTv's tag, records it in
	 * currentBean, and previews only when the image status is 0.
	 */
	public void onClick(View v) {
		adapter.currentBean = adapter.items.get((Integer) holder.replyTopicTv.getTag());
		if (adapter.currentBean.getImageStatus() == 0) {
			ForumNavigator.openImagePreview(adapter.context, adapter.currentBean.getImages()[3].imgPath);
		}
	}
}
