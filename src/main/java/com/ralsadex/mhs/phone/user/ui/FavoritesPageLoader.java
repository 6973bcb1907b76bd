/*
 * Fetches one page of a list through a new ApiClient2, using a DoctorListRequest with id 4 and the
 * given page number and size; FavoritesPageCallback hands the result to the listener.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.http.ApiClient2;
import com.ralsadex.mhs.phone.http.bean.DoctorListRequest;
import com.ralsadex.mhs.phone.http.bean.paging.PageItem;
import com.ralsadex.mhs.phone.ui.paging.PageCallback;

public class FavoritesPageLoader extends BasePagedLoader {

	@Override
	protected void loadPage(int page, int size, com.ralsadex.mhs.phone.ui.paging.PageCallback<PageItem> listener) {
		ApiClient2 api = new ApiClient2();
		DoctorListRequest request = new DoctorListRequest();
		request.id = 4;
		request.currentPage = page;
		request.pageSize = size;
		api.loadList(request, new FavoritesPageCallback(this, listener));
	}
}
