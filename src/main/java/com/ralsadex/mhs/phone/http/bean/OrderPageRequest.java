package com.ralsadex.mhs.phone.http.bean;

/**
 * A page of the user's orders; currentPage counts from 1.
 */
public class OrderPageRequest {
	public int currentPage;
	public int pageSize;
}
