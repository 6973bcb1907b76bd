/*
 * Bridges the list's load-more event to the fragment: it logs the event and asks the fragment to
 * request the next page, if one remains.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.view.SlideListView;

class NextPageListener implements SlideListView.OnLoadListener {

	final SelfCheckDiseasesFragment owner;

	NextPageListener(SelfCheckDiseasesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadMore() {
		Logger.debug("---------", "next page");
		owner.loadNextPage();
	}

}
