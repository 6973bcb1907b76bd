/*
 * Click handler for the history panel's cancel button; calls the fragment's close listener when
 * one is set.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.View;

class CancelClickListener implements View.OnClickListener{

	final DrinkHistoryFragment f;

	CancelClickListener(DrinkHistoryFragment f) {
		super();
		this.f = f;
    }

	@Override
	public void onClick(View v) {
		if (f.closeListener != null) {
			f.closeListener.onClose();
		}
	}
}
