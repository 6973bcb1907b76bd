/*
 * Receives the date string chosen in the picker and shows it in the owning dialog's date text.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

class DateSelectedListener implements ValuePickerFragment.ValueSelectedListener {

    final DateClickListener owner;
    
    DateSelectedListener(DateClickListener owner) {
        this.owner = owner;
    }

	@Override
	public void onValueSelected(String value) {
		owner.owner.dateText.setText(value);
	}
}
