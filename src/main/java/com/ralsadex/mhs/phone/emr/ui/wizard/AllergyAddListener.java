/*
 * Opens the allergy panel, preloaded with the fragment's current allergy list, when the allergy
 * block's add icon is tapped.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;

class AllergyAddListener implements View.OnClickListener {
	final HealthHistoryFragment fragment;
	
	AllergyAddListener(HealthHistoryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.allergyPanel.setAllergies(fragment.allergies);
		fragment.allergyPanel.show();
	}
}
