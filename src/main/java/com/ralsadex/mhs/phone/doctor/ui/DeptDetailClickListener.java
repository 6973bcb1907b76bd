/*
 * Opens the doctor list for one department of the hospital shown in the fragment, decoding the
 * section and department positions from the clicked view's id.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class DeptDetailClickListener implements View.OnClickListener{

	final HospitalDetailFragment fragment;
	DeptDetailClickListener(HospitalDetailFragment fragment){this.fragment=fragment;}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		int sectionIndex,deptIndex;
		// Ids are built as (section+1)*1000+(dept+1), so id 2003 gives section index 1 and
		// department index 2; this only round-trips while a section has at most 999 departments.
		sectionIndex=(id/1000)-1;
		deptIndex=(id%1000)-1;
		DoctorIntents.openDoctorList(fragment.getActivity(), fragment.detail.id, fragment.detail.name,
				fragment.sections.get(sectionIndex).depts.get(deptIndex).id,fragment.sections.get(sectionIndex).depts.get(deptIndex).name);
	}
}
