package com.ralsadex.mhs.phone.http.bean;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * An answer that carries only a message for the user.
 */
public class MessageResult implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public String message;
}
