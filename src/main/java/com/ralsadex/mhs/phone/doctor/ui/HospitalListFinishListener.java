/*
 * Finishes the given HospitalListActivity when the bound view is clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class HospitalListFinishListener implements View.OnClickListener{

	final HospitalListActivity activity;
	HospitalListFinishListener(HospitalListActivity activity){this.activity=activity;}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
