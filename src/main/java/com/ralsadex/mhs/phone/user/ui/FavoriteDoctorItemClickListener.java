package com.ralsadex.mhs.phone.user.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.doctor.ui.DoctorIntents;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;

/**
 * 医生点击
 */
class FavoriteDoctorItemClickListener implements AdapterView.OnItemClickListener{
	final MyFavoritesActivity activity;
	
	FavoriteDoctorItemClickListener(MyFavoritesActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Looks up the tapped doctor in doctorItems by position. A null list or an out-of-range
	 * position is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(activity.doctorItems!=null && position<activity.doctorItems.size()){
			DoctorBean bean = activity.doctorItems.get(position); 
			// Opens the home page by the bean's id, not by the favoritesId used for removal.
			DoctorIntents.openDoctorHomePage(activity, bean.id);
		}
	}
	
}
