package com.ralsadex.mhs.android.service;

import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.service.request.ServiceRequest;

/**
 * A service task, in one of two forms:
 * <ul>
 * <li>built with a {@link ServiceCallback} and a {@link ServiceRequest} (or extra arguments): the
 * task's {@link #process(ServiceRequest)} (or {@link #process(Object[])}) returns a {@link Result},
 * whose code and response go to {@link ServiceCallback#onResult} on the main thread;</li>
 * <li>built with plain arguments (args[0] the callback): {@link #doWork(Object[])} returns the
 * {@link ResultRunnable} that hands the result to the callback.</li>
 * </ul>
 * A null Result or Runnable delivers nothing.
 */
public class ServiceTask extends BackgroundTask {

	private final ServiceCallback serviceCallback;
	private final ServiceRequest request;
	private final boolean byRequest;

	public ServiceTask(Object... args) {
		super(args);
		this.serviceCallback = null;
		this.request = null;
		this.byRequest = false;
	}

	public ServiceTask(ServiceCallback serviceCallback, ServiceRequest request) {
		super(new Object[] { request });
		this.serviceCallback = serviceCallback;
		this.request = request;
		this.byRequest = true;
	}

	public ServiceTask(ServiceCallback serviceCallback, Object... extras) {
		super(extras);
		this.serviceCallback = serviceCallback;
		this.request = null;
		this.byRequest = false;
	}

	/** Work of a task built with a request. */
	protected Result process(ServiceRequest request) {
		return null;
	}

	/** Work of a task built with a callback and extra arguments. */
	protected Result process(Object[] extras) {
		return null;
	}

	/** Work of a task built with plain arguments. */
	public Runnable doWork(Object[] args) {
		return null;
	}

	@Override
	public Runnable doInBackground(Object[] params) {
		if (serviceCallback == null) {
			return doWork(params);
		}
		final Result result = byRequest ? process(request) : process(params);
		if (result == null) {
			return null;
		}
		return new Runnable() {
			@Override
			public void run() {
				serviceCallback.onResult(result.code, result.response);
			}
		};
	}

	/** What a task hands to its ServiceCallback. */
	public static class Result {
		public final int code;
		public final ServiceResponse response;

		public Result(int code, ServiceResponse response) {
			this.code = code;
			this.response = response;
		}
	}

	public static class ResultRunnable extends ListenerRunnable {
		public ResultRunnable(Class<?> callbackType, Object callback, Object... results) {
			super(callbackType, callback, results);
		}
	}
}
