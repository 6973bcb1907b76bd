/*
 * Starts a drug search from the search button only when the keyword box is not empty, hiding the
 * no-data layout and logging the keyword under the fragment's page name before the request is
 * sent.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.phone.stats.EventLogger;

/**
 * 搜索按钮单击事件.
 *
 *
 */
class DrugSearchClickListener implements OnClickListener {

	final DrugSearchFragment fragment;

	DrugSearchClickListener(DrugSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		// 搜索内容不能为空
		if (StringUtils.isNotEmpty(fragment.keywordEdit
				.getText().toString())) {
			fragment.failLayout.setVisibility(View.GONE);
			EventLogger.getInstance(fragment.context).logSearch(
					fragment.pageName,
					fragment.keywordEdit.getText()
							.toString());
			fragment.doSearch();
		}
	}

}
