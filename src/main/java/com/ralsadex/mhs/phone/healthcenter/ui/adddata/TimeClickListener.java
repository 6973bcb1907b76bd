/*
 * Opens a ValuePickerFragment in time mode when the time text is clicked. TimeSelectedListener
 * writes the chosen value back into the dialog's timeText, which later feeds the saved timestamp.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;

class TimeClickListener  implements View.OnClickListener {
    final ItemPickerDialog owner;
    TimeClickListener(ItemPickerDialog view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        ValuePickerFragment fragment = new ValuePickerFragment();
        fragment.setValueListener(new TimeSelectedListener(this));
        FragmentHelper.addFragmentWithArgs(owner.getActivity(), fragment, false, ItemPickerDialog.MODE_TIME);
    }
}
