/*
 * Closes the hosting activity when the title-bar back button of the drug search screen is clicked,
 * ending the whole screen.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 返回按钮.
 *
 */
class DrugBackClickListener implements OnClickListener {

	final DrugSearchFragment fragment;

	DrugBackClickListener(DrugSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}

}
