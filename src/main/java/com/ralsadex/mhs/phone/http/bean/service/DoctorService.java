package com.ralsadex.mhs.phone.http.bean.service;

import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.http.bean.combo.ComboItem;

import java.util.List;

/**
 * One service of a doctor. serviceType: 0 picture consult, 1 phone, 2 video, 3 family doctor,
 * 4 service package; status 0 closed. priceRule is JSON: a PriceRule for the family doctor, a
 * list of ComboItem for the package (decoded into priceRules / comboPKItems by the pages).
 */
public class DoctorService implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public int serviceType;
	public int status;
	public float price;
	/** minutes of one phone or video appointment */
	public int duration;
	public int orderCount;
	public String priceRule;
	public PriceRule priceRules;
	public List<ComboItem> comboPKItems;

	/** What a week of family-doctor service holds: minutes of phone and video. */
	public static class PriceRule implements ServiceResponse {
		private static final long serialVersionUID = 1L;

		public int telDuration;
		public int videoDuration;
	}
}
