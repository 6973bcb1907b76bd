package com.ralsadex.mhs.phone.http.bean;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

import java.util.ArrayList;

/**
 * A list answer of the server (a JSON array) handed to a ServiceCallback.
 */
public class ListResponse<T> extends ArrayList<T> implements ServiceResponse {
	private static final long serialVersionUID = 1L;

}
