package com.ralsadex.mhs.phone.http.bean.hospital;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * A person registrations can be made for.
 */
public class Subscriber implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public String subscriberName;
}
