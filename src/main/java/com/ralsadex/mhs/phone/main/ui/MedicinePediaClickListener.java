/*
 * Tile click handler that starts the drug encyclopedia through ActivityLauncher, using the
 * activity of the owning diagnosis fragment.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

/**
 * Medicine pedia tile; opens the drug encyclopedia.
 */
class MedicinePediaClickListener implements View.OnClickListener {

	final SelfDiagnosisFragment owner;

	MedicinePediaClickListener(SelfDiagnosisFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.startDrugBaike(owner.getActivity());
	}

}
