/*
 * Back button handler for AddressChoiceFragment that finishes its activity with RESULT_CANCELED,
 * so a caller waiting for a picked address gets no data.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.app.Activity;
import android.view.View;

class CloseOnClickListener implements View.OnClickListener {
	final AddressChoiceFragment fragment;
	
	CloseOnClickListener(AddressChoiceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
        fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        fragment.getActivity().finish();
	}
}
