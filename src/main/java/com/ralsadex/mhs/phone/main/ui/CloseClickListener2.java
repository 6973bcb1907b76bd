/*
 * Finishes the given MainAppraiseDoctorCity without setting a result.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
	final MainAppraiseDoctorCity	activity;

	CloseClickListener2(MainAppraiseDoctorCity activity) {
		this.activity = activity;
	}

	/**
	 * @see View.OnClickListener#onClick(View)
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
