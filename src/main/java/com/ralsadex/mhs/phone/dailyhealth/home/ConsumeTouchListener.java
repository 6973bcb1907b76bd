/*
 * Touch listener that reports every touch on its view as handled by returning true, so the event
 * goes no further.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener{
	final WalkConfigFragment fragment;

	ConsumeTouchListener(WalkConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
