package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

/**
 * Hot diseases tile; opens the disease encyclopedia.
 */
class HotDiseasesClickListener implements View.OnClickListener {

	final SelfDiagnosisFragment owner;

	HotDiseasesClickListener(SelfDiagnosisFragment context) {
		this.owner = context;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.startDiseaseBaike(owner.getActivity());
	}

}
