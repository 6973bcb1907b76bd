package com.ralsadex.mhs.phone.http.bean.response;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * A web page to open (empty when there is none).
 */
public class WebUrlBean implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public String url;
}
