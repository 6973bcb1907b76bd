package com.ralsadex.mhs.android.service;

/**
 * A task run by a {@link BaseWorker}: {@link #doWork(Object[])} does the request and returns the
 * {@link CallbackRunnable} for the result. By convention args[0] is the callback.
 */
public abstract class WorkerTask extends BackgroundTask {

	public WorkerTask(Object... args) {
		super(args);
	}

	public abstract Runnable doWork(Object[] args);

	@Override
	public Runnable doInBackground(Object[] args) {
		return doWork(args);
	}

	public static class CallbackRunnable extends ListenerRunnable {
		public CallbackRunnable(Class<?> callbackType, Object callback, Object... results) {
			super(callbackType, callback, results);
		}
	}
}
