package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.http.bean.paging.PageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An order list whose pages come from loadPage as PageItems (the service-package orders). The
 * rows, a tap (the order itself handed to its detail) and the results work as in OrderListFragment.
 */
public abstract class BasePagedLoader extends OrderListFragment {

	/** Loads one page (counting from 1) and tells the listener. */
	protected abstract void loadPage(int page, int size, com.ralsadex.mhs.phone.ui.paging.PageCallback<PageItem> listener);

	@Override
	protected void requestPage(int pageIndex, int pageSize, final PageCallback<AppointmentInfo> listener) {
		loadPage(pageIndex, pageSize, new com.ralsadex.mhs.phone.ui.paging.PageCallback<PageItem>() {
			@Override
			public void onPageLoaded(int status, int totalRow, int currentPage, int totalPage, List<PageItem> data) {
				listener.onPage(status, totalRow, currentPage, totalPage,
						data == null ? null : new ArrayList<AppointmentInfo>(data));
			}
		});
	}
}
