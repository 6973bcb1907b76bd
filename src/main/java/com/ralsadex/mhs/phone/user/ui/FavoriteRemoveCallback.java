/*
 * Handles the server reply to a cancel-favorite request started by FavoriteRemoveListener, and
 * removes the item from the activity's list on success.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient;

import org.json.JSONObject;

class FavoriteRemoveCallback implements ForumHttpClient.HttpResultListener {
	final FavoriteRemoveListener request;

	FavoriteRemoveCallback(FavoriteRemoveListener request) {
		this.request = request;
	}

	@Override
	public void onResult(Integer code, JSONObject json) {
		// FavoriteRemoveListener clears this flag before sending, so it is reset first and any
		// reply, success or error, allows the next removal.
		request.owner.activity.enabled = true;

		if (code == 200) {
			Toast.makeText(request.owner.activity, "取消论坛文章收藏成功", Toast.LENGTH_SHORT).show();
			request.owner.activity.forumItems.remove(request.index);
			request.owner.activity.forumAdapter.notifyDataSetChanged();
		} else {
			ErrorHandler.showError(request.owner.activity, code);
		}
	}
}
