package com.ralsadex.mhs.android.service;

/**
 * Both a service that runs tasks ({@link #execute(BackgroundTask)}) and, built with arguments, a
 * task itself whose {@link #doWork(Object[])} returns the {@link ResultRunner} for its result.
 * By convention args[0] is the callback.
 */
public class BaseWorker extends BackgroundTask {

	public BaseWorker() {
		super();
	}

	public BaseWorker(Object... args) {
		super(args);
	}

	/** The work of a worker built as a task; nothing for a worker used as a service. */
	public Runnable doWork(Object[] args) {
		return null;
	}

	@Override
	public Runnable doInBackground(Object[] args) {
		return doWork(args);
	}

	/** Runs the task in the background; its result comes back on the main thread. */
	public void execute(BackgroundTask task) {
		if (task != null) {
			task.start();
		}
	}

	public static class ResultRunner extends ListenerRunnable {
		public ResultRunner(Class<?> callbackType, Object callback, Object... results) {
			super(callbackType, callback, results);
		}
	}
}
