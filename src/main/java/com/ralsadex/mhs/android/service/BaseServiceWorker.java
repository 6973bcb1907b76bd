package com.ralsadex.mhs.android.service;

/**
 * A service worker: {@link #doWork(Object[])} does the request and returns the
 * {@link CallbackRunnable} that hands the result to the caller's callback on the main thread.
 * By convention params[0] is the callback.
 */
public abstract class BaseServiceWorker extends BackgroundTask {

	public BaseServiceWorker(Object... params) {
		super(params);
	}

	public abstract Runnable doWork(Object[] params);

	@Override
	public Runnable doInBackground(Object[] params) {
		return doWork(params);
	}

	public static class CallbackRunnable extends ListenerRunnable {
		public CallbackRunnable(Class<?> callbackType, Object callback, Object... results) {
			super(callbackType, callback, results);
		}
	}
}
