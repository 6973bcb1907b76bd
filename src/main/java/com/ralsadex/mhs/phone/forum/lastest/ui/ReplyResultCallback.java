/*
 * Finishes a reply or comment that TopicDetailFragment.sendReply started. The loading dialog is
 * dismissed first, whatever the status. On status 200 it clears the picked images, the pending
 * upload arrays, the reply list and the input box, then reloads the first page. Status 500 and all
 * other codes only show toasts.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import org.json.JSONObject;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.ForumHttpClient;

class ReplyResultCallback implements ForumHttpClient.ReplyCallback
{
	final TopicDetailFragment fragment;

	ReplyResultCallback(TopicDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResult(Integer status, JSONObject object)
	{
		fragment.hideLoadingDialog();
		if(status.intValue() == 200)
		{
			fragment.imagePaths.clear();
			fragment.imageAdapter.setData(fragment.imagePaths);
			fragment.imageAdapter.notifyDataSetChanged();

			// With both arrays null, the next sendReply carries no attachments until
			// handlePickResult builds them again from new picks.
			fragment.uploadNames = null;
			fragment.uploadFiles = null;

			fragment.comments.clear();
			fragment.commentAdapter.notifyDataSetChanged();
			fragment.commentEdit.setText("");
			// Clearing the flag lets scroll paging ask for later pages again after the reload.
			fragment.noMoreData = false;
			fragment.loadComments(fragment.topicId, 0);
			fragment.photoLayout.setVisibility(View.GONE);

			if(fragment.commentMode == 1)
			{
				ToastUtils.show(fragment.getActivity(), "\u8bc4\u8bba\u6210\u529f");
			}
			else
			{
				ToastUtils.show(fragment.getActivity(), "\u56de\u590d\u6210\u529f");
			}

		}
		else if(status.intValue() == 500)
		{
			ToastUtils.show(fragment.getActivity(), "\u7f51\u7edc\u5f02\u5e38");
		}
		else
		{
			if(fragment.commentMode == 1)
			{
				ToastUtils.show(fragment.getActivity(), "\u8bc4\u8bba\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6709\u975e\u6cd5\u5b57\u7b26");
			}
			else
			{
				ToastUtils.show(fragment.getActivity(), "\u56de\u590d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6709\u975e\u6cd5\u5b57\u7b26");
			}
		}
	}
}
