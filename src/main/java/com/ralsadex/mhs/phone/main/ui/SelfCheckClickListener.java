package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

/**
 * Self-check tile; opens the body map once its data is installed.
 */
class SelfCheckClickListener implements View.OnClickListener {
	final SelfDiagnosisFragment owner;

	SelfCheckClickListener(SelfDiagnosisFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.openMapIfInitialized(owner.getActivity());
	}

}
