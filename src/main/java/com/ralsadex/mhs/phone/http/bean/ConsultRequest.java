package com.ralsadex.mhs.phone.http.bean;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * A request naming one record by id (a consultation, an order, a department ...).
 */
public class ConsultRequest implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
}
