/*
 * Mirrors the step-counting switch onto the sedentary switch, so both are checked and enabled
 * together or both are off. It then saves the step flag through applyStepSwitch and shows the
 * upload area only when counting is on and a user is logged in.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.view.View;
import android.widget.CompoundButton;

import com.ralsadex.mhs.phone.LoginChecker;

class StepSwitchListener implements CompoundButton.OnCheckedChangeListener{
	final WalkConfigFragment fragment;

	StepSwitchListener(WalkConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changing the sedentary switch here fires SedentaryCheckListener, which saves the user
		// again.
		fragment.sedentarySwitch.setChecked(isChecked);
		fragment.sedentarySwitch.setEnabled(isChecked);
			
		fragment.applyStepSwitch();
		
		if (isChecked && LoginChecker.isLoggedIn(fragment.context)) {
			fragment.uploadLayout.setVisibility(View.VISIBLE);
		} else {
			fragment.uploadLayout.setVisibility(View.GONE);
		}
		
	}
}
