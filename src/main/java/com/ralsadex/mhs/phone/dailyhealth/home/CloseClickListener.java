/*
 * Ends the host activity when the title bar's back button is clicked.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final HealthDetailFragment outer;

    CloseClickListener(HealthDetailFragment outer) {
    	this.outer = outer;
    }
    
	@Override
	public void onClick(View v) {
		outer.getActivity().finish();
	}
}
