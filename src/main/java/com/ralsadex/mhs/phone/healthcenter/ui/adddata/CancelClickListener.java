/*
 * Handles the cancel button of the value picker: it pops the picker fragment without calling its
 * value listener, so no value is reported.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;

class CancelClickListener implements View.OnClickListener
{
    final ValuePickerFragment owner;

    CancelClickListener(ValuePickerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        FragmentHelper.popFragment(owner.getActivity());
    }
}
