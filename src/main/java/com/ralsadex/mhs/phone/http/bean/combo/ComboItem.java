package com.ralsadex.mhs.phone.http.bean.combo;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * A service package a doctor offers (from the package service's priceRule): name, picture,
 * description; status 0 closed.
 */
public class ComboItem implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String image;
	public String description;
	public int status;
}
