package com.ralsadex.mhs.phone.http.bean.nearby;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * A pharmacy: name, address, position and distance from the user in metres.
 */
public class DrugstoreBean implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String address;
	public double lat;
	public double lng;
	public int distance;
}
