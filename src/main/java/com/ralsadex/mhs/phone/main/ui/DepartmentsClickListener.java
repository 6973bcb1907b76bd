/*
 * Tile click handler that starts the appointment page through ActivityLauncher from the owning
 * fragment's activity, passing null for the three remaining arguments.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

/**
 * Departments tile; opens the triage by symptoms.
 */
class DepartmentsClickListener implements View.OnClickListener {

	final SelfDiagnosisFragment owner;

	DepartmentsClickListener(SelfDiagnosisFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.startAppointmentPage(owner.getActivity(), null, null, null);
	}

}
