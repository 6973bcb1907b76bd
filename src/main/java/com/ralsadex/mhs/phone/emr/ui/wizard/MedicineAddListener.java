/*
 * Opens the medicine record panel in mode 0 when the medicine block's add icon is tapped.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;

class MedicineAddListener implements View.OnClickListener {
	final HealthHistoryFragment fragment;
	
	MedicineAddListener(HealthHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.medicinePanel.setMode(0);
		fragment.medicinePanel.show();
	}
}
