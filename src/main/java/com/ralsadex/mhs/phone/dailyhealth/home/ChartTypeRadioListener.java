/*
 * Switches the detail page between its step, calorie and distance layouts to match the checked
 * radio button.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.dailyhealth.R;

class ChartTypeRadioListener implements RadioGroup.OnCheckedChangeListener {
	final EverydayHealthDetailFragment outer;
	
	ChartTypeRadioListener(EverydayHealthDetailFragment outer) {
		this.outer = outer;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each of the three radio ids maps to exactly one layout. Any other id leaves the current
		// layout as it is.
		if ( checkedId == R.id.step ) outer.showLayout(R.id.step_layout);
		else if ( checkedId == R.id.cal ) outer.showLayout(R.id.cal_layout); 
		else if ( checkedId == R.id.km ) outer.showLayout(R.id.km_layout);
	}
	
}
