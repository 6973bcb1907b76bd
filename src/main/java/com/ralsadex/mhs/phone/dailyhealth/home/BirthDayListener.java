/*
 * Turns moves of the day wheel into the fragment's birthDay, then rebuilds its zero-padded
 * birthDate text from the stored year, month and day.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class BirthDayListener implements OnWheelChangedListener{
	final WalkConfigFragment fragment;

	BirthDayListener(WalkConfigFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
	       // Wheel index 0 is day 1, which matches the 1 to 31 labels; index 4 gives day 5, which
	       // %02d writes as 05.
	       fragment.birthDay = newValue + 1;
		    fragment.birthDate = String.format("%04d-%02d-%02d",fragment.birthYear, fragment.birthMonth,fragment.birthDay);
	}
}
