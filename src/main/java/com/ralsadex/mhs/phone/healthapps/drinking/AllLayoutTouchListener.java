/*
 * Consumes every touch on the inner panel so it never reaches the root view, whose listener closes
 * the panel.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.MotionEvent;
import android.view.View;

class AllLayoutTouchListener implements View.OnTouchListener {
	
	final DrinkingConfigFragment fragment;
	
	AllLayoutTouchListener(DrinkingConfigFragment parFragment) {
		fragment = parFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
