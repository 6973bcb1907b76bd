/*
 * Forwards a date chosen in the date picker to the owning health fragment, which then selects the
 * walk recorded on that day.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import com.ralsadex.mhs.phone.ui.DatePicker2;

class DateSelectCallback implements DatePicker2.DateSelectListener{
	
	final EverydayHealthFragment fragment;

	DateSelectCallback(EverydayHealthFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onDateSelected(String date) {
		fragment.selectWalkByDate(date);
	}
}
