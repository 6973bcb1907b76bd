/*
 * Closes the activity that hosts a DoctorAppraiseFragment; it is set as the title bar's left
 * button listener.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
    final DoctorAppraiseFragment fragment;

    FinishClickListener(DoctorAppraiseFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.getActivity().finish();
    }
}
