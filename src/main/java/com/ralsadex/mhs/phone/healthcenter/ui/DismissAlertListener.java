/*
 * Dialog button listener that dismisses its dialog whichever button is pressed, keeping the
 * fragment it was created for.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.DialogInterface;

class DismissAlertListener implements DialogInterface.OnClickListener {
	final DeviceTestFragment fragment;

	DismissAlertListener(DeviceTestFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
