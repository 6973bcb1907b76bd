package com.ralsadex.mhs.phone.http.bean.address;

import java.io.Serializable;

/**
 * 收货地址. province, city and district are area ids (see Area); the names are for display.
 */
public class Address implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public long province;
	public String provinceName;
	public long city;
	public String cityName;
	public long district;
	public String districtName;
	/** 详细地址 */
	public String address;
	/** 收货人 */
	public String consignee;
	public String tel;
	public String zipcode;
	/** 1 for the default address */
	public int isDefault;
}
