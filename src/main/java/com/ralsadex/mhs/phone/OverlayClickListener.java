/*
 * Empty click handler; setting it makes the gray loading overlay clickable, so taps end there.
 */
package com.ralsadex.mhs.phone;

import android.view.View;

class OverlayClickListener implements View.OnClickListener{
	final PhoneFragment owner;

	OverlayClickListener(PhoneFragment phoneFragment) {
		super();
		owner = phoneFragment;
	}

	// 拦截点击，避免穿透到蒙版下方
	@Override
	public void onClick(View v) {
		
	}

}
