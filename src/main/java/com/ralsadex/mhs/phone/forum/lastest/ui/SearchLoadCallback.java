/*
 * Handles the page-0 doctor list that loadSearchList requests for tab 3. It hides the loading
 * view, then on status 200 with at least one doctor replaces searchResults and binds a new
 * DoctorBusinessAdapter to the list. An empty or null result, or any other status, shows the
 * failure view; only a non-200 status also reports through ErrorHandler.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient.SearchListCallback;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.ui.adapter.DoctorBusinessAdapter;

import java.util.List;

class SearchLoadCallback implements SearchListCallback {
	final BoardContentFragment fragment;
	
	SearchLoadCallback(BoardContentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDoctorsLoaded(Integer status, List<DoctorInfo> doctors) {
		// 隐藏加载框
		fragment.tabContainers.get(3).setVisibility(View.GONE);
		if(status == 200) {
			if(doctors != null && doctors.size() > 0) {
				fragment.searchResults = doctors;
				
				// 显示listview
				fragment.listViews.get(3).setVisibility(View.VISIBLE);
                fragment.searchAdapter = new DoctorBusinessAdapter(fragment.getActivity(), fragment.searchResults, "");
                
                fragment.listViews.get(3).setAdapter(fragment.searchAdapter);
			} else {
				// 显示失败页面
				fragment.loadingFailViews.get(3).setVisibility(View.VISIBLE);
			}
		} else {
			// 显示失败页面
			fragment.loadingFailViews.get(3).setVisibility(View.VISIBLE);
			ErrorHandler.showError(fragment.context, status);
		}
		// 下拉刷新
		fragment.listViews.get(3).onRefreshComplete();
	}
}
