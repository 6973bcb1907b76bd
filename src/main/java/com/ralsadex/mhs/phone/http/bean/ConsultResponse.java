package com.ralsadex.mhs.phone.http.bean;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * The server's answer to a new consultation: the id it was given.
 */
public class ConsultResponse implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
}
