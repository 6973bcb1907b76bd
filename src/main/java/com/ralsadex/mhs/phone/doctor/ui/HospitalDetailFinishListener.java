/*
 * Finishes the activity hosting the hospital detail fragment when the title bar back button is
 * clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class HospitalDetailFinishListener implements View.OnClickListener{

	final HospitalDetailFragment fragment;
	HospitalDetailFinishListener(HospitalDetailFragment fragment){this.fragment=fragment;}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
