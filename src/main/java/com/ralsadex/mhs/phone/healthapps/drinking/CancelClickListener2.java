/*
 * Closes the settings panel through its finish listener without storing the edited config; does
 * nothing when no listener is set.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
	
	final DrinkingConfigFragment fragment;
	
	CancelClickListener2(DrinkingConfigFragment parFragment) {
		fragment = parFragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.finishListener != null) {
			fragment.finishListener.onFinished();
		}
	}

}
