/*
 * Handles the reply to a first doctor search for SearchDoctorFragment, replacing its results and
 * adapter and resetting its paging flags, or hiding the list and showing the no-data view when
 * nothing matches.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import java.util.List;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.ui.adapter.DoctorBusinessAdapter;

class LatestListCallback implements ForumHttpClient.DoctorListCallback {

	final SearchDoctorFragment listFragment;
	/**
	 * 构造.
	 * 
	 */
	LatestListCallback(SearchDoctorFragment listFragment) {
		super();
		this.listFragment = listFragment;
	}

	@Override
	public void onDoctorsLoaded(Integer retCode, List<DoctorInfo> doctors) {
		// Progress is hidden first, so it goes away on every outcome, including an error code.
		listFragment.hideProgress();
		if (retCode == 200) {
			if (doctors != null && doctors.size() > 0) {
				//正常数据显示
				listFragment.results = doctors;
				listFragment.noMoreData = false;
				listFragment.hasMore = true;
				listFragment.listView.setVisibility(View.VISIBLE);
				listFragment.adapter = new DoctorBusinessAdapter(
						listFragment.getActivity(), listFragment.results, listFragment.searchEdit.getText().toString());
				listFragment.listView.setAdapter(listFragment.adapter);
			} else {
				listFragment.noMoreData = true;
				listFragment.listView.setVisibility(View.GONE);
				listFragment.failView.setVisibility(View.VISIBLE);
			}
		} else {
			// Any code other than 200 only shows the error; the previous results, adapter and
			// flags stay as they were.
			ErrorHandler.showError(listFragment.context, retCode);
		}
	}

	
}
