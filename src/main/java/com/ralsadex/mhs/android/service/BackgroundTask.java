package com.ralsadex.mhs.android.service;

import android.os.Handler;
import android.os.Looper;

import com.ralsadex.mhs.android.tools.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A unit of background work: {@link #doInBackground(Object[])} runs on a worker thread with the
 * parameters given to the constructor and returns a Runnable, which is then run on the main
 * thread (e.g. to hand the result to a callback). A null Runnable means nothing to deliver.
 */
public abstract class BackgroundTask implements Runnable {

	private static final String TAG = "BackgroundTask";
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static Handler mainHandler;

	protected final Object[] params;

	public BackgroundTask(Object... params) {
		this.params = params != null ? params : new Object[0];
	}

	/** The work; runs off the main thread. */
	public abstract Runnable doInBackground(Object[] params);

	@Override
	public void run() {
		Runnable result = null;
		try {
			result = doInBackground(params);
		} catch (Throwable t) {
			Logger.error(TAG, getClass().getName(), t);
		}
		if (result != null) {
			postToMain(result);
		}
	}

	/** Starts the task on the shared worker pool. */
	public void start() {
		EXECUTOR.execute(this);
	}

	static void postToMain(Runnable r) {
		synchronized (BackgroundTask.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		mainHandler.post(r);
	}

	/**
	 * Calls the callback interface's method on the given object with the results as arguments,
	 * e.g. (FetchCallback.class, cb, 200, 60f) calls cb.onFetched(200, 60f). The method is the
	 * interface's method with as many parameters as there are results. A null callback is skipped.
	 */
	public static class ListenerRunnable implements Runnable {
		protected final Class<?> callbackType;
		protected final Object callback;
		protected final Object[] results;

		public ListenerRunnable(Class<?> callbackType, Object callback, Object... results) {
			this.callbackType = callbackType;
			this.callback = callback;
			this.results = results != null ? results : new Object[] { null };
		}

		@Override
		public void run() {
			if (callback == null || callbackType == null) {
				return;
			}
			Method target = null;
			for (Method m : callbackType.getMethods()) {
				if (m.getDeclaringClass() != Object.class && m.getParameterTypes().length == results.length) {
					target = m;
					break;
				}
			}
			if (target == null) {
				Logger.error(TAG, "no method of " + callbackType.getName() + " takes " + results.length + " arguments");
				return;
			}
			try {
				target.setAccessible(true);
				target.invoke(callback, results);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				Logger.error(TAG, callbackType.getName(), e);
			} catch (IllegalArgumentException e) {
				Logger.error(TAG, callbackType.getName() + "." + target.getName(), e);
			}
		}
	}
}
