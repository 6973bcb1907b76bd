/*
 * Year wheel listener: it turns the wheel index into a year and rebuilds the fragment's birth date
 * string.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class DateWheelListener implements OnWheelChangedListener {
	final WalkConfigFragment fragment;

    DateWheelListener(WalkConfigFragment outer) {
    	fragment = outer;
    }
    
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// The index is an offset from birthYearStart. For example, with birthYearStart 1940, index
		// 50 gives birthYear 1990.
		fragment.birthYear = (newValue + fragment.birthYearStart);
		// The result is zero-padded as year-month-day. For example, year 1990, month 5 and day 7
		// give "1990-05-07".
		fragment.birthDate = String.format("%04d-%02d-%02d", fragment.birthYear, fragment.birthMonth, fragment.birthDay);
	}
}
