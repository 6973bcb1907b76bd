/*
 * Opens the detail page of a pinned topic clicked in the header list of HealthForumTopicFragment.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.widget.AdapterView;

class TopTopicClickListener implements AdapterView.OnItemClickListener {

    final HealthForumTopicFragment fragment;

    TopTopicClickListener(HealthForumTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes topTopics directly; a null list or a position past its end opens
        // nothing.
        if (fragment.topTopics != null && position < fragment.topTopics.size())
            ForumNavigator.openTopicDetail(fragment.getActivity(), fragment.topTopics.get(position));
    }

}
