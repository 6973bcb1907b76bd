/*
 * Applies the server's favorite-state answer: response code 0 marks the article favorited, and any
 * other code leaves the button as it is.
 */
package com.ralsadex.mhs.phone.news.ui;

import com.ralsadex.mhs.phone.http.ForumHttpClient;

class NewsDetailLoadListener implements ForumHttpClient.FavoriteStateListener {

    final HealthNewsDetailActivity activity;

    NewsDetailLoadListener(HealthNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Integer requestCode, int responseCode) {
        if (responseCode == 0) {
            activity.updateFavoriteView(true);
        }
    }

}
