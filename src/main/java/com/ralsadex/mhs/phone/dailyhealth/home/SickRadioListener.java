/*
 * Records the sick radio choice in walkConfig, saves it at once and recomputes the targets.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.dailyhealth.R;

class SickRadioListener implements RadioGroup.OnCheckedChangeListener {
	final WalkConfigFragment fragment;

    SickRadioListener(WalkConfigFragment outer) {
    	fragment = outer;
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// button_sick0 gives 0. Any other checked id gives 1.
		fragment.walkConfig.sick = (checkedId == R.id.button_sick0)?0:1;
		fragment.saveSickState();
		fragment.refreshTargets();
	}
}
