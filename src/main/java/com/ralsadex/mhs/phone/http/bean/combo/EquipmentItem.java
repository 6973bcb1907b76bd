package com.ralsadex.mhs.phone.http.bean.combo;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * A device sold with a service package: name, page with its details (url), list and sale price.
 */
public class EquipmentItem implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String url;
	public float costPrice;
	public float realPrice;
}
