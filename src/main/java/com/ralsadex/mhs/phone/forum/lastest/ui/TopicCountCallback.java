package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.phone.http.ForumHttpClient;

/**
 * Stores the favorite count on the fragment and shows the topic as favorited only when the
 * count is positive.
 */
class TopicCountCallback implements ForumHttpClient.OnCountListener {

    final TopicDetailFragment fragment;

    TopicCountCallback(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Integer status, int counts) {
        // A non-200 status leaves favoriteFlag and the button unchanged.
        if (status.intValue() == 200) {
            fragment.favoriteFlag = counts;
            if (counts > 0) {
                fragment.updateFavorite(true);
            }
        }
    }
}
