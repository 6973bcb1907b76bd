/*
 * Back button handler for the license screen, which closes the whole hosting activity rather than
 * popping a fragment.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

 class LicenseBackListener implements View.OnClickListener{
	
	
	final LicenseFragment fragment;

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}

	LicenseBackListener(LicenseFragment fragment) {
		super();
		this.fragment = fragment;
	}

}
