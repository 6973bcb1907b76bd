package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.http.bean.paging.PageItem;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.PagedListFragment;
import com.ralsadex.mhs.phone.ui.adapter.BaseListAdapter;
import com.ralsadex.mhs.phone.user.adapter.ConsultationOrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An order list whose pages come from loadPage as PageItems (the service-package orders). The
 * rows and a tap work as in the consultation order list.
 */
public abstract class BasePagedLoader extends PagedListFragment<AppointmentInfo> {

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

	@Override
	protected BaseListAdapter<AppointmentInfo> getListAdapter(List<AppointmentInfo> list) {
		return new ConsultationOrderAdapter(context, list);
	}

	@Override
	protected void onListItemClick(int position, AppointmentInfo item) {
		if (item != null) {
			UserCenterNavigator.openOrderDetail(context, item.type, item.id);
		}
	}

	@Override
	protected CharSequence getTip() {
		return getResources().getText(R.string.tip_info_noorder);
	}
}
