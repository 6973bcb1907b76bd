/*
 * Handles a next-page topic request started by TopicScrollListener, appending the page to
 * topicList when its tab is still current and updating the paging flags.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;

import java.util.List;

class TopicMoreCallback implements ForumHttpClient.OnTopicListListener {

    final HealthForumTopicFragment.TopicScrollListener owner;
    final int requestTab;

    TopicMoreCallback(HealthForumTopicFragment.TopicScrollListener listener) {
        owner = listener;
        // The tab is captured when the request is created, for comparison when the reply arrives.
        requestTab = listener.outer.currentTab;
    }

    @Override
    public void onResult(Integer status, List<ForumTopic> topics) {
        // Progress, canLoadMore and the loading footer are reset before the stale check, so a
        // dropped page still lets paging resume.
        owner.outer.hideProgress();
        owner.outer.canLoadMore = true;
        if (owner.outer.listView.getFooterViewsCount() > 0) {
            owner.outer.listView.removeFooterView(owner.outer.loadingFooter);
        }
        // A page of the tab shown before a tab switch is dropped.
        if (owner.outer.currentTab != requestTab) {
            return;
        }
        if (status.intValue() == 200) {
            if (topics != null && topics.size() > 0) {
                owner.outer.loadingFailLayout.setVisibility(View.GONE);
                owner.outer.topicList.addAll(topics);

                owner.outer.listView.setVisibility(View.VISIBLE);
                owner.outer.topicAdapter.notifyDataSetChanged();
                // A short page marks the end: with pageSize 10, a page of 4 topics is appended and
                // noMoreData is set.
                if (topics.size() < owner.outer.pageSize) {
                    owner.outer.noMoreData = true;
                }
            } else {
                owner.outer.noMoreData = true;
            }
        } else {
            // After an error canLoadMore stays false, so scrolling starts no further next-page
            // request until TopicListCallback loads a page and sets it true.
            owner.outer.canLoadMore = false;
            ErrorHandler.showError(owner.outer.context, status.intValue());
        }
    }
}
