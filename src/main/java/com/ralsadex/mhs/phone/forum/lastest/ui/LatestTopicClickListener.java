/*
 * Opens the home page of the doctor tapped in SearchDoctorFragment's result list.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ralsadex.mhs.phone.doctor.ui.DoctorIntents;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;

/**
 * 搜索医生列表Item点击事件
 *
 */
class LatestTopicClickListener implements OnItemClickListener {

	final SearchDoctorFragment listFragment;
	
	/**
	 * 构造.
	 * 
	 */
	LatestTopicClickListener(SearchDoctorFragment listFragment) {
		super();
		this.listFragment = listFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position runs one ahead of the result index, so position 2 opens the doctor at
		// index 1; positions of size plus one or more are ignored.
		if (listFragment.results != null
				&& position - 1 < listFragment.results.size()) {
			DoctorInfo doctor = listFragment.results.get(position - 1);
			//跳转到医生主页
			DoctorIntents.openDoctorHomePage(listFragment.context, doctor.id);
		}
		
	}

}
