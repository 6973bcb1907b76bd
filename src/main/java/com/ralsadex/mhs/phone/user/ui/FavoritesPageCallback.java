/*
 * Turns a service result into a paging callback by unpacking the page counters and item data from
 * a PageResult.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.http.bean.paging.PageResult;
import com.ralsadex.mhs.phone.ui.paging.PageCallback;

class FavoritesPageCallback implements ServiceCallback {
	final FavoritesPageLoader owner;
	final PageCallback listener;

	FavoritesPageCallback(FavoritesPageLoader owner, PageCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onResult(int code, ServiceResponse response) {
		if (listener != null) {
			// A null or non-PageResult response throws and is reported as code 201 with zero
			// counts and null data; with a null listener the result is dropped.
			try {
				PageResult page = (PageResult) response;
				listener.onPageLoaded(code, page.totalRow, page.currentPage, page.totalPage, page.data);
			} catch (Exception e) {
				listener.onPageLoaded(201, 0, 0, 0, null);
			}
		}
	}

}
