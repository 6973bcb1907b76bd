/*
 * Maps year-wheel item i to baseYear+i and rebuilds the fragment's birthday text as a four-digit
 * year, two-digit month and two-digit day.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class YearChangeListener implements OnWheelChangedListener {

	final PersonalInfoFragment fragment;
		
	YearChangeListener(PersonalInfoFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		fragment.year= (fragment.baseYear + newValue);
		fragment.birthday=String.format("%04d-%02d-%02d",fragment.year,fragment.month,fragment.day);
	}

}
