/*
 * Saves the sedentary-reminder state whenever its switch changes; the fragment reads the switch
 * itself, so isChecked is not passed on.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.widget.CompoundButton;

class SedentaryCheckListener implements CompoundButton.OnCheckedChangeListener{
	final WalkConfigFragment fragment;

	SedentaryCheckListener(WalkConfigFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.saveSedentarySwitch();
	}
}
