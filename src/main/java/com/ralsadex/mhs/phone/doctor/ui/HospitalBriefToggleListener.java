/*
 * Toggles the hospital brief between collapsed and expanded, switching the fragment's
 * briefExpanded flag and the label on its more button.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class HospitalBriefToggleListener implements View.OnClickListener{
	
	final HospitalDetailFragment fragment;
	HospitalBriefToggleListener(HospitalDetailFragment fragment){this.fragment=fragment;}

	@Override
	public void onClick(View v) {
		// Collapsed uses COLLAPSED_LINE_COUNT lines; 500 serves as the expanded limit.
		if(fragment.briefExpanded){
			fragment.briefExpanded=false;
			fragment.briefText.setMaxLines(HospitalDetailFragment.COLLAPSED_LINE_COUNT);
			fragment.moreButton.setText("更多...");
		}else{
			fragment.briefText.setMaxLines(500);
			fragment.moreButton.setText("收起");
			fragment.briefExpanded=true;
		}
	}
}
