/*
 * Handles the server's answer to an add-favorite request. On status 200 it switches the topic
 * screen's favorite button to the favorited state and shows a toast; any other status shows a
 * different toast.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import org.json.JSONObject;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.ForumHttpClient;

class FavoriteResultCallback implements ForumHttpClient.FavoriteCallback
{
	final TopicDetailFragment fragment;

	FavoriteResultCallback(TopicDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResult(Integer status, JSONObject object)
	{
		if(status.intValue() == 200)
		{
			fragment.updateFavorite(true);
			ToastUtils.show(fragment.getActivity(), "\u6536\u85cf\u6210\u529f");
		}
		else
		{
			ToastUtils.show(fragment.getActivity(), "\u91cd\u590d\u6536\u85cf");
		}
	}
}
