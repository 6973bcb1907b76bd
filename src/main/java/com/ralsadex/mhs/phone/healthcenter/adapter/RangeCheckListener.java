/*
 * Reacts to a radio-group selection by asking the owner adapter to show only the layout matching
 * the checked button (step, cal or km) inside the stored view.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.view.View;
import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.healthcenter.R;

class RangeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final HealthDayAdapter owner;
	final View view;

	RangeCheckListener(HealthDayAdapter healthDayAdapter, View view) {
		owner = healthDayAdapter;
		this.view = view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id other than these three changes nothing in the shown layouts.
		if(checkedId == R.id.step)	{
			owner.showOnlyLayout(view, R.id.step_layout);
		}else if(checkedId == R.id.cal)	{
			owner.showOnlyLayout(view, R.id.cal_layout);
		}else if(checkedId == R.id.km)	{
			owner.showOnlyLayout(view, R.id.km_layout);
		}
	}
}
