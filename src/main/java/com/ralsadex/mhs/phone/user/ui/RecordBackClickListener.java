/*
 * Click handler for the consult record screen that switches on the view id; the title bar back
 * button closes the hosting activity.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.modules.R;

 class RecordBackClickListener implements View.OnClickListener{
	
	
	final RecordFragment fragment;

	@Override
	public void onClick(View v) {
		int listenerId = v.getId();
		if (listenerId == R.id.title_bar_back) {
			fragment.getActivity().finish();
		} else if (listenerId == R.id.vPassword) {

		} else if (listenerId == R.id.vPhone) {

		}
	}

	RecordBackClickListener(RecordFragment fragment) {
		super();
		this.fragment = fragment;
	}

}
