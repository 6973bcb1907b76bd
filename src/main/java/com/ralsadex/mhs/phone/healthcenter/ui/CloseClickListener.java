/*
 * Closes the whole hosting activity, not just the HealthItemsSetupFragment, when the title bar's
 * left button is pressed.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.view.View;

//监听退出键
class CloseClickListener implements View.OnClickListener {
	CloseClickListener(HealthItemsSetupFragment fragment) {
		this.fragment = fragment;
	}
	final HealthItemsSetupFragment fragment;
	public void onClick(View v) { 
		fragment.getActivity().finish();
	}
}
