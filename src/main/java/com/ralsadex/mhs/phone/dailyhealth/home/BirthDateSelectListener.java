/*
 * Receives the date picked in DatePicker2 and writes it into the settings form that opened the
 * picker.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

class BirthDateSelectListener implements com.ralsadex.mhs.phone.ui.DatePicker2.DateSelectListener {
	final ProfileFormClickListener parent;

    BirthDateSelectListener(ProfileFormClickListener outer) {
    	parent = outer;
    }
    
	@Override
	public void onDateSelected(String date) {
		// The text is copied to both the label and birthDate, so the next vBirthBtn click opens
		// the picker at this date.
		parent.fragment.ageText.setText(date);
		parent.fragment.birthDate = date;
	}
}
