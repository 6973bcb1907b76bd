package com.ralsadex.mhs.phone.http.bean.nearby;

import com.ralsadex.mhs.android.service.request.ServiceRequest;

/**
 * Nearby hospitals: of a city, or within raidus metres of lat/lon; pages start at 0.
 */
public class HospitalRequest implements ServiceRequest {
	private static final long serialVersionUID = 1L;

	public long cityId;
	public double lat;
	public double lon;
	public int raidus;
	public int pageNum;
	public int pageSize;
}
