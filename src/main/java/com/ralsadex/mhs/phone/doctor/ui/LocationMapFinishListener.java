/*
 * Finishes the given LocationMapActivity when the bound view is clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class LocationMapFinishListener implements View.OnClickListener{
	
	final LocationMapActivity activity;
	LocationMapFinishListener(LocationMapActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
