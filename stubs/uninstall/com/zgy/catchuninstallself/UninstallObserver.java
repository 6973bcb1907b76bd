package com.zgy.catchuninstallself;

import android.content.Context;

/**
 * Stand-in for com.zgy.catchuninstallself.UninstallObserver (a native watcher that opens a web
 * page when the app is uninstalled), which is not served. It watches nothing and sends nothing.
 */
public class UninstallObserver {

	private static boolean started;

	/** Starts watching for the app's uninstall (once per process). */
	public static synchronized void a(Context context) {
		started = true;
	}

	public static synchronized boolean isStarted() {
		return started;
	}
}
