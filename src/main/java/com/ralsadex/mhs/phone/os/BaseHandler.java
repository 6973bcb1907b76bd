package com.ralsadex.mhs.phone.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly: messages are handled only while the owner
 * lives, so a handler registered elsewhere does not keep it.
 */
public class BaseHandler extends Handler {

	private final WeakReference<Object> owner;

	public BaseHandler(Object owner) {
		super(Looper.getMainLooper());
		this.owner = new WeakReference<Object>(owner);
	}

	protected Object getOwner() {
		return owner.get();
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (owner.get() != null) {
			super.dispatchMessage(msg);
		}
	}
}
