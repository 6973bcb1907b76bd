/*
 * Click handler for the drinking screen's back button; finishes the activity hosting the given
 * DrinkingFragment.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final DrinkingFragment f;

	FinishClickListener(DrinkingFragment f) {
		super();
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.getActivity().finish();
	}
}
