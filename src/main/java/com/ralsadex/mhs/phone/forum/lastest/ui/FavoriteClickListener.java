package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserMgr;

class FavoriteClickListener implements View.OnClickListener {
	final CureDetailFragment fragment;

	FavoriteClickListener(CureDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// canFavorite is a busy flag here. It is cleared before the request and restored by
		// FavoriteCallback, so repeated taps send only one request.
		if (fragment.canFavorite) {

			if (LoginChecker.checkLogin(fragment.getActivity())) {
				fragment.currentUser = UserMgr.getCurrentUser(fragment.context);
				if (fragment.collected) {
					ToastUtils.show(fragment.getActivity(), "已经收藏过");
				} else {
					fragment.canFavorite = false;
					fragment.cureService.addFavorite(fragment.currentUser.accessToken, fragment.plateId, fragment.cureId,
							fragment.currentUser.userId, new FavoriteCallback(this));
				}
			}
		}
	}
}
