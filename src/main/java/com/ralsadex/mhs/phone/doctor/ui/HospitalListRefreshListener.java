package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.view.RefreshListView;

/**
 * Pull-to-refresh triggers a full loadHospitals call on the activity.
 */
class HospitalListRefreshListener implements RefreshListView.OnRefreshListener {
		
	final HospitalListActivity activity;
	HospitalListRefreshListener(HospitalListActivity a){activity=a;}

	@Override
	public void onRefresh() {
		activity.loadHospitals();
	}
}
