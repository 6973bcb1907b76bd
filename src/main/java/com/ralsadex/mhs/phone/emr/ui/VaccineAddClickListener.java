/*
 * Calls the vaccine dialog's loadVaccines before showing it, so this runs on every open.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;

class VaccineAddClickListener implements View.OnClickListener {
	
	final HealthHistoryFragment fragment;
	
	VaccineAddClickListener(HealthHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.vaccineView.loadVaccines();
		fragment.vaccineView.show();
	}
}
