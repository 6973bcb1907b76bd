package com.ralsadex.mhs.phone.http.bean.item;

import java.io.Serializable;

/**
 * An item (equipment or offer) of a service package order; a url opens its page.
 */
public class OrderItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String url;
	public float costPrice;
	public float realPrice;
}
