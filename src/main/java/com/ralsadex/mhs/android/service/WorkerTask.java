package com.ralsadex.mhs.android.service;

/**
 * A task run by a {@link BaseWorker}: as a {@link BaseServiceWorker}, {@link #doWork(Object[])} does the
 * request and returns the {@link CallbackRunnable} for the result. By convention args[0] is the callback.
 */
public abstract class WorkerTask extends BaseServiceWorker {

	public WorkerTask(Object... args) {
		super(args);
	}
}
