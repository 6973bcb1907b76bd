/*
 * Closes the activity that hosts the given DoctorAppraiseFragment when the bound view is clicked;
 * getActivity() must be non-null at click time.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class DoctorFragmentFinishListener implements View.OnClickListener{

    final DoctorAppraiseFragment fragment;

    DoctorFragmentFinishListener(DoctorAppraiseFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }

}
