/*
 * Handles the answer to a like request for a topic. On status 200 the support label shows the
 * topic's stored support count plus one and a toast appears. Any other status code is passed to
 * ErrorHandler.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import org.json.JSONObject;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.ForumHttpClient;

class SupportResultCallback implements ForumHttpClient.SupportCallback
{
	final TopicDetailFragment fragment;

	SupportResultCallback(TopicDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResult(Integer status, JSONObject object)
	{
		if(status.intValue() == 200)
		{
			fragment.supportText.setText("" + (fragment.topic.getSupportCount() + 1));
			ToastUtils.show(fragment.getActivity(), "\u70b9\u8d5e\u6210\u529f");
		}
		else
		{
			ErrorHandler.handle(fragment.context, status.intValue());
		}
	}
}
