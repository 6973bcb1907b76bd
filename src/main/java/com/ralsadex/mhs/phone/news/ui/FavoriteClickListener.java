/*
 * Handles a tap on the favorite button. It acts only when no request is pending and
 * LoginChecker.checkLogin passes. If the article is already favorited it shows a toast. Otherwise
 * it blocks further taps and sends addFavorite with the user's access token and the news id as
 * text, passing the reply to FavoriteResultCallback.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserMgr;

class FavoriteClickListener implements View.OnClickListener {

    final HealthNewsDetailActivity activity;

    FavoriteClickListener(HealthNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isFavoriteEnabled && LoginChecker.checkLogin(activity)) {
            activity.currentUser = UserMgr.getCurrentUser(activity);
            if (activity.favoritedFlag) {
                ToastUtils.show(activity, "已经收藏过");
            } else {
                activity.isFavoriteEnabled = false;
                activity.favoriteService.addFavorite(activity.currentUser.accessToken, "" + activity.newsId, new FavoriteResultCallback(this));
            }
        }
    }
}
