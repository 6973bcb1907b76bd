/*
 * Opens the detail page of a topic clicked in the main list of HealthForumTopicFragment, mapping
 * list position 2 to topicList index 0; header positions and any position past the list's end,
 * such as the loading footer, do nothing.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.widget.AdapterView;

class TopicItemClickListener2 implements AdapterView.OnItemClickListener {

    final HealthForumTopicFragment fragment;

    TopicItemClickListener2(HealthForumTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 前两项为列表头
        if (fragment.topicList != null && position - 2 >= 0 && position - 2 < fragment.topicList.size())
            ForumNavigator.openTopicDetail(fragment.getActivity(), fragment.topicList.get(position - 2));
    }
}
