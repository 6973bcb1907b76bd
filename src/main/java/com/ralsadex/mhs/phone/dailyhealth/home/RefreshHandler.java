/*
 * Routes refresh messages for a daily detail page to its sleep or step refresh on the handler's
 * thread.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

	final EverydayHealthDetailFragment outer;

	RefreshHandler(EverydayHealthDetailFragment outer) {
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes other than the two refresh messages are ignored.
		switch (msg.what) {
		case EverydayHealthDetailFragment.MSG_REFRESH_SLEEP:
			outer.refreshSleep();
			break;
		case EverydayHealthDetailFragment.MSG_REFRESH_STEPS:
			outer.refresh();
			break;
		}
	}
}
