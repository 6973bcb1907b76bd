package com.ralsadex.mhs.android.service;

import android.content.Context;

/**
 * Base of the app's service clients: each request is a {@link BackgroundTask} that runs on the
 * shared worker pool and hands its result back on the main thread.
 */
public class BaseService {

	protected Context context;

	public BaseService() {
	}

	public BaseService(Context context) {
		this.context = context;
	}

	public void execute(BackgroundTask task) {
		if (task != null) {
			task.start();
		}
	}

	public void submit(BackgroundTask task) {
		execute(task);
	}

	public void submitRequest(BackgroundTask task) {
		execute(task);
	}

	public void submitTask(BackgroundTask task) {
		execute(task);
	}
}
