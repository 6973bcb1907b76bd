package com.ralsadex.mhs.android.service;

import android.content.Context;

/**
 * A service client whose requests are {@link BackgroundTask}s; see {@link BaseService}.
 */
public class TaskService extends BaseService {

	public TaskService() {
		super();
	}

	public TaskService(Context context) {
		super(context);
	}
}
