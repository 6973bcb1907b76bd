package com.ralsadex.mhs.phone.http.bean.hospital;

import com.ralsadex.mhs.android.service.request.ServiceRequest;

/**
 * Hospitals of a city, or within raidus metres of lat/lon; pages start at 1.
 */
public class HospitalQuery implements ServiceRequest {
	private static final long serialVersionUID = 1L;

	public long cityId;
	public double lat;
	public double lon;
	public int raidus;
	public int pageNum;
	public int pageSize;
}
