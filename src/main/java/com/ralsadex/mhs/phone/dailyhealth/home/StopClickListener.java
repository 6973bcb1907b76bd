/*
 * Click handler for the stop button that just finishes the hosting activity, ending the test.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.view.View;

class StopClickListener implements View.OnClickListener {
	final StepTestFragment fragment;
	StopClickListener(StepTestFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
