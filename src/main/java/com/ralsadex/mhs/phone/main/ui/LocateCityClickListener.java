/*
 * Handles taps in the city-picking list, where only position 0 acts. It returns CityCodes.city and
 * cityId as "name" and "id" with RESULT_OK and finishes, but only when the city is non-empty and
 * locationCityText is not showing the location-failed string.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.phone.http.bean.doctor.CityCodes;
import com.ralsadex.mhs.phone.modules.R;

class LocateCityClickListener implements AdapterView.OnItemClickListener {
	final MainAppraiseDoctorCity	activity;

	LocateCityClickListener(MainAppraiseDoctorCity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			if (StringUtils.isNotEmpty(CityCodes.city)) {
				// The displayed text is compared with the failure string, so a failed lookup makes
				// the row inert even when CityCodes.city holds an earlier value.
				if (!activity.getResources().getText(R.string.doctor_loc_city_failed).equals(activity.locationCityText.getText().toString())) {
					Intent intent = new Intent();
					intent.putExtra("name", CityCodes.city);
					intent.putExtra("id", CityCodes.cityId);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			}
		}
	}

}
