package com.ralsadex.mhs.phone.http.bean.hospital;

import com.ralsadex.mhs.phone.http.bean.nearby.HospitalRequest;

/**
 * Hospitals of a city, or within raidus metres of lat/lon (the fields of HospitalRequest).
 */
public class HospitalQuery extends HospitalRequest {
	private static final long serialVersionUID = 1L;
}
