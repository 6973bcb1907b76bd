/*
 * Touch listener that consumes every touch on its view, so the events never reach views beneath
 * it.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener2 implements View.OnTouchListener {
	final WalkConfigFragment fragment;

    ConsumeTouchListener2(WalkConfigFragment outer) {
    	fragment = outer;
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true marks the event as handled, even for the first ACTION_DOWN.
		return true;
	}
}
