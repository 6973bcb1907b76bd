/*
 * Handles the server's answer to a new topic sent from SendTopicFragment. The loading dialog is
 * dismissed first. On status 200 it sets HealthForumTopicFragment.needRefresh, shows a toast and
 * finishes the host activity. Status 500 and other codes show separate toasts and leave the screen
 * open for another try.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import org.json.JSONObject;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.ForumHttpClient;

class SendResultCallback implements ForumHttpClient.SendCallback
{
	final SendTopicFragment fragment;

	SendResultCallback(SendTopicFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResult(Integer status, JSONObject obj)
	{
		fragment.hideLoadingDialog();
		if(status.intValue() == 200)
		{
			HealthForumTopicFragment.needRefresh = true;
			ToastUtils.show(fragment.getActivity(), "\u53d1\u9001\u6210\u529f");

			fragment.getActivity().finish();
		}
		else if(status.intValue() == 500)
		{
			ToastUtils.show(fragment.getActivity(), "\u7f51\u7edc\u5f02\u5e38");
		}
		else
		{
			ToastUtils.show(fragment.getActivity(), "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6709\u975e\u6cd5\u5b57\u7b26");
		}
	}
}
