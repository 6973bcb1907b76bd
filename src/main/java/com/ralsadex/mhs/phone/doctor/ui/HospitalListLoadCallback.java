/*
 * Handles the reply that loads or reloads the hospital list. A non-empty result replaces
 * activity.hospitals and installs a new HospitalAdapter. An empty result or an error reveals the
 * loadingFail view, and an error also goes to ErrorHandler.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.doctor.adapter.HospitalAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

class HospitalListLoadCallback implements HttpDoctorListApi.HospitalListListener {
	
	final HospitalListActivity activity;
	HospitalListLoadCallback(HospitalListActivity activity){this.activity=activity;}

	@Override
	public void onResult(Integer ret, List<HospitalBean> data) {
		// The progress indicator is dismissed first on every reply.
		activity.dismissProgress();
		if(ret==200){
			// The list is replaced rather than appended, unlike HospitalListMoreLoadCallback, and
			// the new adapter is the one that later pages notify.
			if(data!=null && data.size()>0){
				activity.hospitals=data;
				activity.hospitalListView.setVisibility(View.VISIBLE);
				activity.hospitalAdapter=new HospitalAdapter(activity,activity.hospitals);
				activity.hospitalListView.setAdapter(activity.hospitalAdapter);
			}else{
		    	// A null or empty list sets noMoreData and shows loadingFail only if the layout
		    	// has that view.
		    	activity.noMoreData=true;
		    	View llLoadingFail=activity.findViewById(R.id.loadingFail);
		    	if(llLoadingFail!=null) llLoadingFail.setVisibility(View.VISIBLE);
			}
		}else{
	    	View llLoadingFail=activity.findViewById(R.id.loadingFail);
	    	if(llLoadingFail!=null) llLoadingFail.setVisibility(View.VISIBLE);
			ErrorHandler.handle(activity, ret);
		}
		// Reached on every path, so the refresh state of the list view always ends, whatever the
		// reply.
		activity.hospitalListView.onRefreshComplete();
	}
}
