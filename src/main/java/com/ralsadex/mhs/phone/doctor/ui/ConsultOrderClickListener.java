/*
 * Click handler for one combo item on the doctor home page: opens the service purchase screen with
 * that activity's doctor, its combo service id and the clicked item.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.phone.http.bean.combo.ComboItem;

class ConsultOrderClickListener implements View.OnClickListener {
    final DoctorHomePageV2Activity homeActivity;
    final ComboItem                consultItem;


    ConsultOrderClickListener(DoctorHomePageV2Activity activity, ComboItem item) {
        homeActivity = activity;
        consultItem = item;
    }


    @Override
    public void onClick(View v) {
        DoctorIntents.openDoctorExtras(homeActivity, homeActivity.doctor, homeActivity.comboService.id, consultItem);
    }
}
