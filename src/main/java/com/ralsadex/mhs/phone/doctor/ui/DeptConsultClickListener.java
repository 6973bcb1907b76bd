/*
 * Opens the online consult page for a department tag, using the clicked view's id as an index into
 * the fragment's detail.cousults list.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class DeptConsultClickListener implements View.OnClickListener{

	final HospitalDetailFragment fragment;
	DeptConsultClickListener(HospitalDetailFragment fragment){this.fragment=fragment;}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		DoctorIntents.openOnlineUrl(fragment.getActivity(), fragment.detail.cousults.get(id).consultUrl);
	}
}
