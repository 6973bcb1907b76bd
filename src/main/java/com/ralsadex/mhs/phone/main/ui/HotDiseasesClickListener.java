package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

/**
 * Hot diseases tile; opens disease self-check, like the self-check tile.
 */
class HotDiseasesClickListener implements View.OnClickListener {

	final SelfDiagnosisFragment owner;

	HotDiseasesClickListener(SelfDiagnosisFragment context) {
		this.owner = context;
	}

	@Override
	public void onClick(View v) {
		DetailLauncher.startDiseaseSelfCheck(owner.getActivity());
	}

}
