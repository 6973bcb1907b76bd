/*
 * Stores the gender picked by the radio group in walkConfig and recomputes the targets.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.dailyhealth.R;

class GenderRadioListener implements RadioGroup.OnCheckedChangeListener {
	final WalkConfigFragment fragment;

    GenderRadioListener(WalkConfigFragment outer) {
    	fragment = outer;
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only vMale sets male to true. Any other checked id counts as not male.
		if( checkedId == R.id.vMale ){
			fragment.walkConfig.male = true;
    	}else{
    		fragment.walkConfig.male = false;
    	}
		// This runs after the field is set, so the targets use the new gender.
		fragment.refreshTargets();
	}
}
