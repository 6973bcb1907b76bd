/*
 * Starts the scanner once the preview surface exists, because the camera needs a valid holder.
 * Surface changes and destruction are ignored, and releasing the camera is left to the activity's
 * onPause and onDestroy.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import android.view.SurfaceHolder;

class PreviewSurfaceCallback implements android.view.SurfaceHolder.Callback {
	PreviewSurfaceCallback(QRScanerAct activity){
		this.activity = activity;
	}
	private final QRScanerAct activity;
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	public void surfaceCreated(SurfaceHolder holder) {
		activity.startScanner();
	}
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
}
