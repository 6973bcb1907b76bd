/*
 * One page of AppointmentInfo orders with its row and page counters, held as plain ints with no
 * checks.
 */
package com.ralsadex.mhs.phone.http.bean.order;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

import java.util.List;

/**
 * One page of orders.
 */
public class OrderPageResult implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public int totalRow;
	public int currentPage;
	public int totalPage;
	public List<AppointmentInfo> data;
}
