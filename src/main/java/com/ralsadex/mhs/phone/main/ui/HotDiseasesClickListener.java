/*
 * Tile click handler that starts the disease encyclopedia through ActivityLauncher, using the
 * activity of the owning diagnosis fragment.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

/**
 * Hot diseases tile; opens the disease encyclopedia.
 */
class HotDiseasesClickListener implements View.OnClickListener {

	final SelfDiagnosisFragment owner;

	HotDiseasesClickListener(SelfDiagnosisFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.startDiseaseBaike(owner.getActivity());
	}

}
