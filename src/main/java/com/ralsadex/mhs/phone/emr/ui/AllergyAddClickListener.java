/*
 * Opens the allergy picker dialog for the fragment's current person, preloaded with the allergies
 * last read from the database.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;

class AllergyAddClickListener implements View.OnClickListener {

	final HealthHistoryFragment fragment;
	
	AllergyAddClickListener(HealthHistoryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.allergyView.setRecords(fragment.allergies);
		fragment.allergyView.show();
	}
}
