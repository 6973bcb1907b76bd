package com.ralsadex.mhs.phone.http.bean.nearby;

import com.ralsadex.mhs.android.service.request.ServiceRequest;

/**
 * Pharmacies within radius metres of currentLocation ("lat,lng"), optionally matching keyWords;
 * pages start at 0.
 */
public class DrugstoreRequest implements ServiceRequest {
	private static final long serialVersionUID = 1L;

	public String currentLocation;
	public String keyWords;
	public int radius;
	public int pageNum;
	public int pageSize;
}
