/*
 * Maps month-wheel item i to month i+1 and rebuilds the fragment's birthday text from the current
 * year, month and day fields, leaving the day field as it is.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class MonthChangeListener implements OnWheelChangedListener {

	final PersonalInfoFragment fragment;
	
	MonthChangeListener(PersonalInfoFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		fragment.month= (newValue + 1);
		fragment.birthday=String.format("%04d-%02d-%02d",fragment.year,fragment.month,fragment.day);
	}

}
