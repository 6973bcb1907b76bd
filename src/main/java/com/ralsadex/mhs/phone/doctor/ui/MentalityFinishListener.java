/*
 * Finishes the activity hosting MentalityDoctorFragment when the title bar back button is clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class MentalityFinishListener implements View.OnClickListener{

    final MentalityDoctorFragment fragment;
    MentalityFinishListener(MentalityDoctorFragment fragment){this.fragment=fragment;}

    @Override
    public void onClick(View view) {
        fragment.getActivity().finish();
    }
}
