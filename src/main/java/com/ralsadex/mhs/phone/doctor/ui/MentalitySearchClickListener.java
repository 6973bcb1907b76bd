/*
 * Opens doctor search by starting WrapperActivity with DoctorSearchFragment's class under
 * ExtraKeys.classKey.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

class MentalitySearchClickListener implements View.OnClickListener{

    final MentalityDoctorFragment fragment;
    MentalitySearchClickListener(MentalityDoctorFragment fragment){this.fragment=fragment;}

    @Override
    public void onClick(View view) {
        // 跳转到搜索
        Intent intent = new Intent(fragment.context, WrapperActivity.class);
        // Class implements Serializable, so putExtra stores the class object as a serializable
        // extra.
        intent.putExtra(ExtraKeys.classKey, DoctorSearchFragment.class);
        fragment.context.startActivity(intent);
    }
}
