/*
 * Title-bar back handler for the diagnosis home screen; a click finishes the owning fragment's
 * activity.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final SelfDiagnosisFragment owner;

	CloseClickListener(SelfDiagnosisFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.getActivity().finish();
	}
}
