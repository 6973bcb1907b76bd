package com.ralsadex.mhs.phone.http.bean;

/**
 * A paged list request: id names the list, currentPage counts from 1.
 */
public class DoctorListRequest {
	public long id;
	public int currentPage;
	public int pageSize;
}
