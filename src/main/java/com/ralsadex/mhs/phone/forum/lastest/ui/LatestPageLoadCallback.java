/*
 * Handles the reply to a next-page doctor request from SearchDoctorFragment's scroll listener,
 * appending the doctors to the shared results and refreshing the existing adapter.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import java.util.List;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;

class LatestPageLoadCallback implements ForumHttpClient.DoctorListCallback {

	final SearchDoctorFragment.SearchDoctorScrollListener scrollOwner;

	/**
	 * 构造.
	 * 
	 */
	LatestPageLoadCallback(SearchDoctorFragment.SearchDoctorScrollListener scrollOwner) {
		super();
		this.scrollOwner = scrollOwner;
	}

	@Override
	public void onDoctorsLoaded(Integer retCode, List<DoctorInfo> doctors) {
		// hasMore is set back first so paging can resume, and the loading footer is removed if one
		// is attached.
		scrollOwner.fragment.hasMore = true;
		if (scrollOwner.fragment.listView.getFooterViewsCount() > 0) {
			scrollOwner.fragment.listView.removeFooterView(scrollOwner.fragment.footerView);
		}
		if (retCode == 200) {
			// An empty page marks noMoreData; on a code other than 200 hasMore is cleared again
			// and the error shown, so paging stays closed.
			if (doctors != null && doctors.size() > 0) {
				scrollOwner.fragment.results.addAll(doctors);
				scrollOwner.fragment.adapter.notifyDataSetChanged();
			} else {
				//无更多数据
				scrollOwner.fragment.noMoreData = true;
			}
		} else {
			scrollOwner.fragment.hasMore = false;
			ErrorHandler.showError(scrollOwner.fragment.context, retCode);
		}

	}

}
