/*
 * Passes search-button clicks to the fragment's doSearch, which checks the keyword itself and
 * warns when it is empty.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 搜索按钮.
 * 
 * 
 */
class TopicSearchClickListener implements OnClickListener {

	final TopicSearchFragment fragment;

	TopicSearchClickListener(TopicSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.doSearch();
	}

}
