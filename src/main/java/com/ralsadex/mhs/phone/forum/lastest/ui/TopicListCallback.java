/*
 * Handles the page-1 topic list requested by loadTopics for one tab, replacing the fragment's list
 * and adapter on success or, for a current tab other than the hot one, showing the failure layout.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;

import java.util.List;

class TopicListCallback implements ForumHttpClient.OnTopicListListener {

    final int requestTab;
    final HealthForumTopicFragment fragment;

    TopicListCallback(HealthForumTopicFragment fragment, int tab) {
        this.fragment = fragment;
        this.requestTab = tab;
    }

    @Override
    public void onResult(Integer status, List<ForumTopic> topics) {

        // Progress is hidden for every result, including results for a tab that is no longer
        // current.
        fragment.hideProgress();
        if (status.intValue() == 200) {

            if (topics != null && topics.size() > 0) {
                if (fragment.currentTab != requestTab) {
                    return;
                }
                // The returned list becomes topicList under a new adapter, so TopicMoreCallback
                // later appends to it; canLoadMore is re-enabled for paging.
                fragment.topicList = topics;

                fragment.canLoadMore = true;
                fragment.topicAdapter = new com.ralsadex.mhs.phone.forum.lastest.adapter.TopicAdapter2(fragment.getActivity(),
                        fragment.topicList);
                fragment.listView.setAdapter(fragment.topicAdapter);
                fragment.listView.onRefreshComplete();
                // A loaded page shows no failure view.
                return;
            }

        } else {
            ErrorHandler.showError(fragment.context, status.intValue());
        }

        // Reached on an empty success or any error; an empty page for tab 2 while tab 2 is current
        // shows the failure layout.
        if (requestTab != HealthForumTopicFragment.TAB_HOT && fragment.currentTab == requestTab) {
            fragment.loadingFailLayout.setVisibility(View.VISIBLE);
        }
    }

}
