/*
 * Abstract Runnable base for upgrade work that holds a context and a listener. The listener
 * receives the worker itself, one of the three STATE constants and a message.
 */
package com.ralsadex.mhs.phone;

import android.content.Context;

public abstract class IBaseUpgradeRunnable implements Runnable {
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_SECOND = 2;
	public static final int STATE_FAILED = 3;

	public interface UpgradeListener {
		void onUpgradeResult(IBaseUpgradeRunnable worker, int state, String msg);
	}

	protected UpgradeListener listener;
	protected Context context;

	public IBaseUpgradeRunnable(Context context, UpgradeListener listener) {
		this.context = context;
		this.listener = listener;
	}
}
