package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

/**
 * Self-check tile; opens disease self-check, like the hot diseases tile.
 */
class SelfCheckClickListener implements View.OnClickListener {
	final SelfDiagnosisFragment owner;

	SelfCheckClickListener(SelfDiagnosisFragment context) {
		this.owner = context;
	}

	@Override
	public void onClick(View v) {
		DetailLauncher.startDiseaseSelfCheck(owner.getActivity());
	}

}
