/*
 * Writes the time chosen in the picker into the owning dialog's time text, replacing the
 * current-time default.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

class TimeSelectedListener implements ValuePickerFragment.ValueSelectedListener {
    final TimeClickListener owner;
    
    TimeSelectedListener(TimeClickListener owner) {
        this.owner = owner;
    }

	@Override
	public void onValueSelected(String value) {
		owner.owner.timeText.setText(value);
	}
}
