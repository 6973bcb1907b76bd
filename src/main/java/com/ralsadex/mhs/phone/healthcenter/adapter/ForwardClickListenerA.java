/*
 * Opens the text subpage for the panel's stepSuggest when the view is clicked.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;

class ForwardClickListenerA implements android.view.View.OnClickListener {

	final HealthDayAdapter panel;

	ForwardClickListenerA(HealthDayAdapter healthpanel) {
		panel = healthpanel;
	}

	@Override
	public void onClick(View v) {
		// 进入介绍子页面 (步数)
		HealthCtrUiSwitch.startTextContent(panel.activity,
				panel.stepSuggest);
	}

}
