/*
 * Opens a ValuePickerFragment in date mode when the date text is clicked; the picked value comes
 * back through DateSelectedListener into the dialog's dateText.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;

class DateClickListener implements View.OnClickListener {

	final ItemPickerDialog owner;
	DateClickListener(ItemPickerDialog view) {
		owner = view;
	}

	@Override
	public void onClick(View v) {
		ValuePickerFragment fragment = new ValuePickerFragment();
		fragment.setValueListener(new DateSelectedListener(this));
		FragmentHelper.addFragmentWithArgs(owner.getActivity(), fragment, false, ItemPickerDialog.MODE_DATE);
	}
}
