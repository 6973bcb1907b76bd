/*
 * Ends the scan on the first non-empty result. It releases the capture manager, which closes the
 * camera and clears its listeners, then beeps and vibrates. Finally it finishes the activity with
 * RESULT_OK and the text under EXTRA_RESULT.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

class ScanResultCallback implements CaptureManager.ResultListener {
	ScanResultCallback(QRScanerAct activity){
		this.activity = activity;
	}
	
	private final QRScanerAct activity;
	
	public void onResult(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		
		//停止识别，释放资源
		if (this.activity.captureManager != null) {
			this.activity.captureManager.release();
			this.activity.captureManager = null;
		}
		
		//播放提示声音，并振动
		activity.beepManager.playBeepAndVibrate();
		Intent intent = new Intent();
		intent.putExtra(QRScanerAct.EXTRA_RESULT, result);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
