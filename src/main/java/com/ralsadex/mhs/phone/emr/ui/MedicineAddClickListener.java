/*
 * Opens the EMRAddMedicine activity for the fragment's person and waits for its result.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.view.View;

class MedicineAddClickListener implements View.OnClickListener {
	final HealthHistoryFragment fragment;
	MedicineAddClickListener(HealthHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.activity, EMRAddMedicine.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("personId", fragment.personId);
		// Request code 104 is what HealthHistoryFragment.onActivityResult checks before it inserts
		// the returned drug.
		fragment.startActivityForResult(intent, 104);
	}
}
