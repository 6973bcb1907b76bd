/*
 * Reloads the hospital list through HospitalListActivity.loadHospitals whenever the list view
 * signals a refresh.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.view.RefreshListView;

class HospitalListRefreshListener implements RefreshListView.OnRefreshListener {
		
	final HospitalListActivity activity;
	HospitalListRefreshListener(HospitalListActivity activity){this.activity=activity;}

	@Override
	public void onRefresh() {
		activity.loadHospitals();
	}
}
