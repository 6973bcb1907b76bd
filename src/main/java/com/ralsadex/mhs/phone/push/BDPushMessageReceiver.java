package com.ralsadex.mhs.phone.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

/**
 * The Baidu push receiver; updateBinding binds the device again, so the server learns the user
 * now signed in (PushMessageReceiver.onBind sends the binding).
 */
public class BDPushMessageReceiver extends PushMessageReceiver {

	/** Binds again; with onlyIfUnbound, only when the device is not bound yet. */
	public static void updateBinding(Context context, boolean onlyIfUnbound) {
		if (onlyIfUnbound && PushUtils.hasBind(context)) {
			return;
		}
		PushManager.startWork(context, 0, PushUtils.getMetaValue(context, "api_key"));
	}
}
