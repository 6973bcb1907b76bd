/*
 * Reloads the topic list when a tab button is checked: each of the three buttons hides the failure
 * layout, clears noMoreData and topicList, refreshes the adapter if one exists, and loads page 1
 * of its tab. Any other checked id does nothing.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.modules.R;

class TopicTypeCheckListener implements RadioGroup.OnCheckedChangeListener {

    final HealthForumTopicFragment fragment;

    TopicTypeCheckListener(HealthForumTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.newThreadBtn) {

            fragment.loadingFailLayout.setVisibility(View.GONE);
            fragment.noMoreData = false;
            // The list is cleared before loadTopics so the old page is gone while the new request
            // runs.
            fragment.topicList.clear();
            // topicAdapter stays null until TopicListCallback first receives a non-empty page.
            if(fragment.topicAdapter!=null){
                fragment.topicAdapter.notifyDataSetChanged();
            }
            fragment.loadTopics(HealthForumTopicFragment.TAB_NEW_THREAD);

        } else if (checkedId == R.id.essenceThreadBtn) {

            fragment.loadingFailLayout.setVisibility(View.GONE);
            fragment.noMoreData = false;
            fragment.topicList.clear();
            if(fragment.topicAdapter!=null){
                fragment.topicAdapter.notifyDataSetChanged();
            }
            fragment.loadTopics(HealthForumTopicFragment.TAB_ESSENCE);

        } else if (checkedId == R.id.newReplyBtn) {

            fragment.loadingFailLayout.setVisibility(View.GONE);
            fragment.noMoreData = false;
            fragment.topicList.clear();
            if(fragment.topicAdapter!=null){
                fragment.topicAdapter.notifyDataSetChanged();
            }
            fragment.loadTopics(HealthForumTopicFragment.TAB_NEW_REPLY);
        }
    }
}
