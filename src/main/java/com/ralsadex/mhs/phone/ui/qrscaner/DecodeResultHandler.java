/*
 * Forwards each decoded string from the decoder to every ResultListener registered on the
 * CaptureManager, in the order they were added. Empty strings are forwarded as well, and
 * ScanResultCallback ignores them.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import com.ralsadex.mhs.phone.ui.qrscaner.decoder.QRDecoder;

import java.util.ArrayList;

/**
 * 处理管理解析的结果，对结果进行转发给予监听者
 * 
 */
class DecodeResultHandler implements QRDecoder.DecodeListener {
	DecodeResultHandler(CaptureManager captureManager){
		this.captureManager = captureManager;
	}

	private final CaptureManager captureManager;
	
	public void onResult(String result) {
		// 转发给予监听者（监听者可能在回调中清空列表，故遍历副本）
		for (CaptureManager.ResultListener listener : new ArrayList<CaptureManager.ResultListener>(this.captureManager.resultListeners)) {
			listener.onResult(result);
		}
	}
}
