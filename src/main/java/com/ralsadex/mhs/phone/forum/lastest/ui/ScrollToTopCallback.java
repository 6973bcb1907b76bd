package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.phone.http.ForumHttpClient;

/**
 * Shows the cure as favourited when the reported state is 0; other states are ignored.
 */
class ScrollToTopCallback
implements ForumHttpClient.ScrollStateCallback {
    final CureDetailFragment fragment;

    ScrollToTopCallback(CureDetailFragment cureDetailFragment) {
        this.fragment = cureDetailFragment;
    }

    @Override
    public void onFavoriteState(Integer status, int state) {
        if (state == 0) {
            this.fragment.updateFavoriteState(true);
        }
    }
}
