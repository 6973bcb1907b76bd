/*
 * Handles the server's answer to a support request, updating the clicked row's count and showing a
 * toast.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.forum.lastest.adapter.ForumReplyAdapter.ReplyViewHolder;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.ForumReply;

import org.json.JSONObject;

class SupportResponseHandler implements ForumHttpClient.PostResponseCallback {
	final ReplyViewHolder holder;
	final ForumReply bean;
	final ForumReplyAdapter adapter;

	SupportResponseHandler(ForumReplyAdapter adapter, ReplyViewHolder holder, ForumReply bean) {
		this.adapter = adapter;
		this.holder = holder;
		this.bean = bean;
	}

	@Override
	public void onResponse(Integer code, JSONObject msg) {
		if (code == 200) {
			holder.supportTv.setText("" + (bean.getSupportCount() + 1));
			ToastUtils.showToast(adapter.context, "点赞成功");
		}
		else {
			ToastUtils.showToast(adapter.context, "重复点赞");
		}

	}
}
