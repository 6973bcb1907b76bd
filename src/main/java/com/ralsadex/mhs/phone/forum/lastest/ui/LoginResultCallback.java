/*
 * Finishes a pending shop page load once the shop login request has returned.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Callback when the login request is finished.
 * 
 */
class LoginResultCallback implements ShopLoginWorker.ResultCallback {
	final LoginStatusReceiver receiver;

	LoginResultCallback(LoginStatusReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void proc(Integer state, String cookie, String url) {
		// The page is loaded only when status is 200 and both the URL and the cookie are
		// non-empty. The cookie is stored first, so the request carries it.
		if (200 == state && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookie)) {
			receiver.viewer.setCookies(receiver.viewer, url, cookie);
			receiver.viewer.webView.loadUrl(url);
			// pendingUrl is cleared on both paths, so a later login broadcast does not retry this
			// URL.
			receiver.viewer.pendingUrl = null;
		} else {
			receiver.viewer.pendingUrl = null;
			Toast.makeText(receiver.viewer, "访问服务失败", Toast.LENGTH_SHORT).show();
		}
	}
}
