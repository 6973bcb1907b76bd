/*
 * Receives the recommended-doctor list requested by SeeDoctorFragment.loadDoctors. It updates the
 * fragment's static cache state and redraws the list.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;

import java.util.Calendar;
import java.util.List;

class DoctorListCallback implements HttpDoctorApi.DoctorListListener{
	final SeeDoctorFragment fragment;
	DoctorListCallback(SeeDoctorFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDoctorsLoaded(Integer status, List<DoctorInfo> apiResult) 
	{
		fragment.progressLayout.setVisibility(View.GONE);
		
		// Cleared for every status, so a failed request does not leave the flag set.
		SeeDoctorFragment.loading = false;
		
		// On a non-200 status the cache and lastFetchTime stay as they were, so the next onResume
		// fetches again.
		if(200 == status) {
			SeeDoctorFragment.pageNo = 2;
			
			SeeDoctorFragment.cachedDoctors = apiResult;
			fragment.renderDoctors(SeeDoctorFragment.cachedDoctors);
			// The timestamp is set only after a successful render. It starts the two-hour window
			// that loadDoctors uses to reuse cachedDoctors.
			SeeDoctorFragment.lastFetchTime = Calendar.getInstance().getTimeInMillis();
		}
	}
}
