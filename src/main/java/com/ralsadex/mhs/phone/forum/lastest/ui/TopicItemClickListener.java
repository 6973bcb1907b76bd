/*
 * Opens the detail of a tapped topic in the search results through ForumNavigator.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;

class TopicItemClickListener implements OnItemClickListener {

	final TopicSearchFragment fragment;

	TopicItemClickListener(TopicSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions run one ahead of list indexes, so position 0 and any row past the last topic
		// are ignored; position 1 opens index 0.
		if (fragment.topicList != null
				&& position >= 1 && position - 1 < fragment.topicList.size()) {
			ForumTopic topic = fragment.topicList.get(position - 1);
			
			//查看详情
			ForumNavigator.openTopicDetail(fragment.getActivity(), topic);
		}
	}

}
