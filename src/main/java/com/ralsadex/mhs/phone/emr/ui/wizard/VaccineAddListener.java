/*
 * Reloads the vaccine panel's choices through loadVaccines, then shows the panel, when the vaccine
 * block's add icon is tapped.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;

class VaccineAddListener implements View.OnClickListener {
	final HealthHistoryFragment fragment;
	
	VaccineAddListener(HealthHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.vaccinePanel.loadVaccines();
		fragment.vaccinePanel.show();
	}
}
