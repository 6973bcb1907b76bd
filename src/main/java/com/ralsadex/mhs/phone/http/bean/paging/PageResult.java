/*
 * Same paging shape as OrderPageResult, except that data holds PageItem, the AppointmentInfo
 * subclass.
 */
package com.ralsadex.mhs.phone.http.bean.paging;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

import java.util.List;

/**
 * One page of a paged list.
 */
public class PageResult implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public int totalRow;
	public int currentPage;
	public int totalPage;
	public List<PageItem> data;
}
