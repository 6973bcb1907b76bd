/*
 * Touch handler that consumes every touch; set on the history panel's inner layout so touches
 * inside it never reach the backdrop's dismiss handler.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

	final DrinkHistoryFragment f;

	ConsumeTouchListener(DrinkHistoryFragment f) {
		super();
		this.f = f;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
