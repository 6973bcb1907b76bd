/*
 * Closes the activity that holds the nearby hospital and drugstore tabs when the back control is
 * clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class NearHospitalBackListener implements View.OnClickListener
{
    final NearHospitalDrugAct activity;

    NearHospitalBackListener( NearHospitalDrugAct activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View view )
    {
        this.activity.finish();
    }

}
