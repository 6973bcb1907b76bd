package com.jalroza.consultantionsdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.hisun.phone.core.voice.Device;
import com.jalroza.consultantionsdk.api.listener.ReceiveListener;

import java.lang.ref.WeakReference;

/**
 * The base of the IM chat helpers: the IM device, and the broadcasts (registerActions) that
 * announce received messages, handed to the ReceiveListener set on the helper with the message's
 * session (extra "groupId") and id ("messageId").
 */
public abstract class BaseImHelper {

	private final Context appContext;
	private BroadcastReceiver receiver;
	private ReceiveListener receiveListener;

	public BaseImHelper(Context context) {
		this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Sets the helper up; subclasses call it from their constructor. */
	protected abstract void init();

	/** The IM device, null while there is none (no account logged in). */
	public abstract Device getDevice();

	public boolean isDeviceReady() {
		return getDevice() != null;
	}

	/** Told of each received message (session, message id). */
	public void setReceiveListener(ReceiveListener listener) {
		this.receiveListener = listener;
	}

	/** Listens for the broadcasts with these actions. */
	protected void registerActions(String[] actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		unregister();
		receiver = new Receiver(this);
		if (Build.VERSION.SDK_INT >= 33) {
			// the announcements come from this app only
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}
	}

	private void unregister() {
		if (receiver != null) {
			try {
				appContext.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// not registered any more
			}
			receiver = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		unregister();
		super.finalize();
	}

	/** Holds the helper weakly, so that the registration does not keep it. */
	private static class Receiver extends BroadcastReceiver {
		private final WeakReference<BaseImHelper> helper;

		Receiver(BaseImHelper helper) {
			this.helper = new WeakReference<BaseImHelper>(helper);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseImHelper h = helper.get();
			if (h != null && h.receiveListener != null) {
				h.receiveListener.onMessageReceived(intent.getStringExtra("groupId"), intent.getStringExtra("messageId"));
			}
		}
	}
}
