/*
 * Opens the map screen at the hospital's latitude and longitude, passing its name and address and
 * the distance taken from the intent extras.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ToastUtils;

class HospitalMapNavListener implements View.OnClickListener{

	final HospitalDetailFragment fragment;
	HospitalMapNavListener(HospitalDetailFragment fragment){this.fragment=fragment;}

	@Override
	public void onClick(View v) {
		// While the detail reply has not arrived, detail is null and a toast is shown instead.
		if(fragment.detail!=null){
			DoctorIntents.openLocationMap(fragment.getActivity(), fragment.detail.latitude, fragment.detail.longitude, 1,
					fragment.detail.name, fragment.detail.address, fragment.distance);
		}else{
            ToastUtils.show(fragment.getActivity(), "数据未加载完成");
		}
	}
}
