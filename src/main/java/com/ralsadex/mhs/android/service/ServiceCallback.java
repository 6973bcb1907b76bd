package com.ralsadex.mhs.android.service;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * Receives the result of a {@link ServiceTask} on the main thread: the code (200 success, other
 * values as the task sets them) and the response bean, which may be null.
 */
public interface ServiceCallback {
	void onResult(int code, ServiceResponse response);
}
