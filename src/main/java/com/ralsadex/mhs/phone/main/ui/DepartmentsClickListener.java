package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

/**
 * Departments tile; opens the department disease list.
 */
class DepartmentsClickListener implements View.OnClickListener {

	final SelfDiagnosisFragment owner;

	DepartmentsClickListener(SelfDiagnosisFragment context) {
		this.owner = context;
	}

	@Override
	public void onClick(View v) {
		DetailLauncher.startDepartmentDiseases(owner.getActivity());
	}

}
