/*
 * Base for tasks that report back through a TaskCallback: doInBackground returns a
 * CallbackRunnable, and running it passes the stored status and result array to the callback given
 * at construction.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.android.service.BackgroundTask;

/**
 * 异步请求
 * 
 */
public abstract class HealthTask extends BackgroundTask {

	public interface TaskCallback {
		void onResult(Integer status, Object... objects);
	}

	private TaskCallback callback;

	public HealthTask(TaskCallback callback, Object... params) {
		super(params);
		this.callback = callback;
	}

	protected class CallbackRunnable implements Runnable {

		private Integer status;

		private Object[] results;

		public CallbackRunnable(Integer status, Object... res) {
			this.status = status;
			this.results = res;
		}

		@Override
		public void run() {
			// A null callback is allowed; the result is then dropped.
			if (callback != null) {
				callback.onResult(status, results);
			}
		}
	}
}
