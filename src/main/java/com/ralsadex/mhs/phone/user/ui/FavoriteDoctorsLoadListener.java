/*
 * Fills the doctor tab once the favorite doctor list loads, using index 2 of stateViews, listViews
 * and loadFailViews. The state view is hidden on every reply. A non-empty list is appended to
 * doctorItems and wrapped in a new FavoriteDoctorAdapter. An empty or null list shows the fail
 * view, and a non-200 code goes to ErrorHandler.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.FavoriteService;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.user.adapter.FavoriteDoctorAdapter;

import java.util.List;

/**
 * 医生列表加载回调
 */
class FavoriteDoctorsLoadListener implements FavoriteService.BeanListCallback
{
	final MyFavoritesActivity activity;
	
	FavoriteDoctorsLoadListener(MyFavoritesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(Integer errorCode, List<DoctorBean> items) {
		// Hidden before the code is checked, so it is gone even when an error is shown.
		activity.stateViews.get(2).setVisibility(View.GONE);
		if(errorCode == 200){
			if(items != null && items.size() > 0){
				// Results go into doctorItems, which the doctor click and remove listeners index by
				// position.
				activity.doctorItems.addAll(items);
				activity.listViews.get(2).setVisibility(View.VISIBLE);
				activity.doctorAdapter = new FavoriteDoctorAdapter(activity,activity.doctorItems);
				activity.listViews.get(2).setAdapter(activity.doctorAdapter);
			}else{
				activity.loadFailViews.get(2).setVisibility(View.VISIBLE);
			}
		}else{
			ErrorHandler.showError(activity, errorCode);
		}
	}
}
