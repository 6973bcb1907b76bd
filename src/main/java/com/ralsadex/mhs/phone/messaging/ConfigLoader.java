package com.ralsadex.mhs.phone.messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler for an owner (a page) that it holds weakly: messages that come after the
 * owner is gone are dropped. Subclasses handle messages in onHandleMessage (by default handed on
 * to onMessage).
 */
public class ConfigLoader extends Handler {

	private final WeakReference<Object> target;

	public ConfigLoader(Object target) {
		super(Looper.getMainLooper());
		this.target = new WeakReference<Object>(target);
	}

	/** The owner, or null once it is gone. */
	public Object getTarget() {
		return target.get();
	}

	@Override
	public void handleMessage(Message msg) {
		if (target.get() != null) {
			onHandleMessage(msg);
		}
	}

	protected void onHandleMessage(Message msg) {
		onMessage(msg);
	}

	protected void onMessage(Message msg) {
	}
}
