/*
 * Title-bar back action that finishes the activity hosting AppraiseDoctorFragment.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class FinishClickListener3 implements View.OnClickListener {
	final AppraiseDoctorFragment fragment;

	FinishClickListener3(AppraiseDoctorFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * @see View.OnClickListener#onClick(View)
	 */
	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
