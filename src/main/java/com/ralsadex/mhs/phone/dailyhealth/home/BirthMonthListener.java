/*
 * Turns moves of the month wheel into the fragment's birthMonth, then rebuilds birthDate from the
 * stored year, month and day.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class BirthMonthListener implements OnWheelChangedListener{
	final WalkConfigFragment fragment;

	BirthMonthListener(WalkConfigFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
	       // Wheel index i is month i + 1, so index 8 becomes month 9, which is formatted as 09.
	       fragment.birthMonth = newValue + 1;
		    fragment.birthDate = String.format("%04d-%02d-%02d",fragment.birthYear, fragment.birthMonth,fragment.birthDay);
	}
}
