package com.ralsadex.mhs.android.service;

import android.content.Context;

/**
 * A service client whose requests are {@link ServiceTask}s; see {@link BaseService}.
 */
public class ServiceBase extends BaseService {

	public ServiceBase() {
		super();
	}

	public ServiceBase(Context context) {
		super(context);
	}
}
