/*
 * Back button handler that finishes UCAddressAreaChoiceAct without setting a result.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	final UCAddressAreaChoiceAct activity;
	
	FinishOnClickListener(UCAddressAreaChoiceAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
