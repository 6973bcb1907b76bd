/*
 * Opens the text subpage for the panel's sportSuggest when the view is clicked.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;

class ForwardClickListenerC implements android.view.View.OnClickListener {

	final HealthDayAdapter panel;

	ForwardClickListenerC(HealthDayAdapter healthpanel) {
		panel = healthpanel;
	}

	@Override
	public void onClick(View v) {
		// 进入介绍子页面 (运动)
		HealthCtrUiSwitch.startTextContent(panel.activity,
				panel.sportSuggest);
	}

}
