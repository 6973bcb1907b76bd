/*
 * Each time the scanning line animation repeats, asks the camera to restart its preview, but only
 * while the capture manager still exists.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import com.ralsadex.mhs.phone.ui.qrscaner.view.ScanningLineFrame;

class ScanLineStateListener implements ScanningLineFrame.LineRepeatListener {
	
	ScanLineStateListener(QRScanerAct activity){
		this.activity = activity;
	}
    
	private final QRScanerAct activity;
	public void onLineRepeated() {
		if (activity.captureManager != null) {
			activity.captureManager.requestPreviewFrame();
		}
	}
}
