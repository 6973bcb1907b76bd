package com.ralsadex.mhs.phone.forum.lastest.ui;

import org.json.JSONObject;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.ForumHttpClient;

/**
 * Handles the server reply to an add-favorite request from FavoriteClickListener and updates the
 * detail fragment that started it.
 */
class FavoriteCallback implements ForumHttpClient.ApiCallback {
	final FavoriteClickListener clickListener;

	FavoriteCallback(FavoriteClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onResult(Integer state, JSONObject json) {
		// Cleared before any other check, so every reply, success or error, allows the next tap.
		clickListener.fragment.canFavorite = true;
		if (state == 200 && json != null) {
			// Success needs status 200, a body and a positive id. Any other body shows a failure
			// toast and leaves the favorite state unchanged.
			if (json.optInt("id") > 0) {
				ToastUtils.show(clickListener.fragment.getActivity(), "收藏成功");
				clickListener.fragment.updateFavoriteState(true);
			} else {
				ToastUtils.show(clickListener.fragment.getActivity(), "收藏失败");
			}
		} else {
			ErrorHandler.handleError(clickListener.fragment.context, state);
		}
	}
}
