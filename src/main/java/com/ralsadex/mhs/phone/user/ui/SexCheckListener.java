/*
 * Sets the fragment's isMale from the radio group: true only for the male button, false for any
 * other id, including -1 when nothing is checked.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.modules.R;

class SexCheckListener implements RadioGroup.OnCheckedChangeListener {

	final PersonalInfoFragment fragment;
	
	SexCheckListener(PersonalInfoFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.vMale) {
			fragment.isMale = true;
		} else {
			fragment.isMale = false;
		}

	}

}
