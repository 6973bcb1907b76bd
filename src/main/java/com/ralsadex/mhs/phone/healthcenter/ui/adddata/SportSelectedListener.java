/*
 * Puts the picked sport name into input1, where the save handler matches it against the sport
 * list.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

class SportSelectedListener implements ValuePickerFragment.ValueSelectedListener {
	final SportClickListener owner;
    
    SportSelectedListener(SportClickListener owner) {
        this.owner = owner;
    }

	@Override
	public void onValueSelected(String value) {
		owner.owner.input1.setText(value);
	}
}
