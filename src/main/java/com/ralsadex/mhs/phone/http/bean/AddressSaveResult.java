package com.ralsadex.mhs.phone.http.bean;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * Answer to adding or updating an address: the address id.
 */
public class AddressSaveResult implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
}
