/*
 * Passes each change of the step-counter switch to the fragment's applyStepCounter, which syncs
 * the sedentary switch, stores the flag and starts or stops the walk service.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.CompoundButton;

class StepSwitchListener implements CompoundButton.OnCheckedChangeListener{

	final UserCenterSystemFragment fragment;

	StepSwitchListener(UserCenterSystemFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.applyStepCounter(isChecked);
	}
}
