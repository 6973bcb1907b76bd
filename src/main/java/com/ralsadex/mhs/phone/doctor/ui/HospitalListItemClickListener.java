/*
 * Handles a tap on a hospital row. When fromType is 1 it returns the hospital's name and id to the
 * caller as RESULT_OK and closes. Otherwise it opens that hospital's info screen with its name,
 * id, address and distance.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HospitalListItemClickListener implements AdapterView.OnItemClickListener{
	
	final HospitalListActivity activity;
	HospitalListItemClickListener(HospitalListActivity activity){this.activity=activity;}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted by one, so position 1 maps to hospitals.get(0).
		if(activity.hospitals!=null && position-1<activity.hospitals.size()){
			if(activity.fromType==1){
				Intent it=new Intent();
				it.putExtra("name",activity.hospitals.get(position-1).name);
				it.putExtra("id",activity.hospitals.get(position-1).id);
				activity.setResult(Activity.RESULT_OK, it);
				activity.finish();
			}else{
				// nearBy is cast to int before being passed on as the distance.
				DoctorIntents.openHospitalInfo(activity,
						activity.hospitals.get(position-1).name, activity.hospitals.get(position-1).id,
						activity.hospitals.get(position-1).address, (int)activity.hospitals.get(position-1).nearBy);
			}
		}
	}

}
