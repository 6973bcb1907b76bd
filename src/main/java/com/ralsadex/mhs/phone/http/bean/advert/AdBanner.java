package com.ralsadex.mhs.phone.http.bean.advert;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.service.model.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one banner and the seconds between two of them. Its text form is its JSON, which the
 * banner caches and reads back.
 */
public class AdBanner implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public int switchingTime;
	public List<Advertisement> advertisements = new ArrayList<Advertisement>();

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
