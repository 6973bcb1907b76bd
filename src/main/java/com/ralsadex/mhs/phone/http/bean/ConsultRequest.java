package com.ralsadex.mhs.phone.http.bean;

import com.ralsadex.mhs.android.service.request.ServiceRequest;

/**
 * A request naming one record by id (a consultation, an order, a department ...).
 */
public class ConsultRequest implements ServiceRequest {
	private static final long serialVersionUID = 1L;

	public long id;

	public ConsultRequest() {
	}

	public ConsultRequest(long id) {
		this.id = id;
	}
}
