/*
 * Opens a text screen from the owner adapter's activity showing the owner's bpSuggest string, read
 * on each click rather than captured once.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;

class WeightSuggestClickListener implements View.OnClickListener {
	final HealthDayAdapter owner;

	WeightSuggestClickListener(HealthDayAdapter healthDayAdapter) {
		owner = healthDayAdapter;
	}

	@Override
	public void onClick(View v) {
		HealthCtrUiSwitch.startTextContent(owner.activity, owner.bpSuggest);
	}
}
