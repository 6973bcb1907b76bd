package com.ralsadex.mhs.phone.http.bean;

import com.ralsadex.mhs.android.service.request.ServiceRequest;

/**
 * A page of a list; pages start at 1.
 */
public class PageRequest implements ServiceRequest {
	private static final long serialVersionUID = 1L;

	public int currentPage;
	public int pageSize;
}
