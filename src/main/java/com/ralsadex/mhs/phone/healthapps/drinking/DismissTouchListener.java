/*
 * Touch handler for the history fragment's root view: any touch reaching it calls the close
 * listener, if set, and is consumed.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {

	final DrinkHistoryFragment f;

	DismissTouchListener(DrinkHistoryFragment f) {
		super();
		this.f = f;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (f.closeListener != null) {
			f.closeListener.onClose();
		}
		return true;
	}
}
