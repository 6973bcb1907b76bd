package com.ralsadex.mhs.phone.ui.paging;

import java.util.List;

/**
 * Told one page of a paged list: the status (200 when loaded), the total of rows, this page's
 * number, the number of pages and the items.
 */
public interface PageCallback<T> {
	void onPageLoaded(int status, int totalRow, int currentPage, int totalPage, List<T> data);
}
