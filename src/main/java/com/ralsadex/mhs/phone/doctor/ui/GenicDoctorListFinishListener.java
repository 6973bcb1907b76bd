/*
 * Finishes the given GenicDoctorListActivity when the bound view is clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class GenicDoctorListFinishListener implements View.OnClickListener{

	final GenicDoctorListActivity activity;
	GenicDoctorListFinishListener(GenicDoctorListActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
