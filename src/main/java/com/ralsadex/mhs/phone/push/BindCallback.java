package com.ralsadex.mhs.phone.push;

import android.util.Log;

import com.ralsadex.mhs.phone.http.PushBindRequest;

/**
 * Logs the server's answer to the push binding that PushMessageReceiver.onBind sent.
 */
final class BindCallback implements PushBindRequest.OnBindListener {
	final PushMessageReceiver receiver;

	BindCallback(PushMessageReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onBindResult(Integer statusCode) {
		Log.d(PushMessageReceiver.TAG, "bind sent to the server: " + statusCode);
	}
}
