/*
 * Closes the scanner activity when the title bar's back control is clicked.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	FinishClickListener(QRScanerAct activity){
		this.activity = activity;
	}
	private final QRScanerAct activity;
	public void onClick(View v) {
		activity.finish();
	}
}
