/*
 * Opens the text subpage for the panel's sittingSuggest when the view is clicked.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;

class ForwardClickListenerB implements android.view.View.OnClickListener {

	final HealthDayAdapter panel;

	ForwardClickListenerB(HealthDayAdapter healthpanel) {
		panel = healthpanel;
	}

	@Override
	public void onClick(View v) {
		// 进入介绍子页面 (静坐)
		HealthCtrUiSwitch.startTextContent(panel.activity,
				panel.sittingSuggest);
	}

}
