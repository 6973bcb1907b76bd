/*
 * Forwards the list's load-more request to loadRecords, which fetches the page at the fragment's
 * current pageIndex.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.view.SlideListView;

 class RecordLoadMoreListener implements SlideListView.OnLoadListener{
	
	final RecordFragment fragment;

	@Override
	public void onLoadMore() {
		fragment.loadRecords();

	}

	RecordLoadMoreListener(RecordFragment fragment) {
		super();
		this.fragment = fragment;
	}

}
