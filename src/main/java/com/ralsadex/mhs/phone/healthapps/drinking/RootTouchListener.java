/*
 * Closes the settings panel on any touch that reaches the root view, meaning outside the inner
 * panel, and consumes the touch.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.MotionEvent;
import android.view.View;

class RootTouchListener implements View.OnTouchListener {
	
	final DrinkingConfigFragment fragment;
	
	RootTouchListener(DrinkingConfigFragment parFragment) {
		fragment = parFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (fragment.finishListener != null) {
			fragment.finishListener.onFinished();
		}
		return true;
	}

}
