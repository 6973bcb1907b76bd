/*
 * Handles a next page of orders requested while scrolling. It re-enables requests, removes the
 * footer, appends any orders to the shared list and notifies the existing adapter.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import java.util.List;

import com.ralsadex.mhs.phone.http.UserHttpService;

class OrderPageResponseCallback implements UserHttpService.OnMembersCallback
{
	final DoctorOrderListFragment.OrderListScrollListener	scrollListener;

	OrderPageResponseCallback(DoctorOrderListFragment.OrderListScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	@Override
	public void onMembersResult(Integer rspCode, List<com.ralsadex.mhs.phone.http.bean.register.RegisterOrder> orders)
	{
		scrollListener.outer.canLoadMore = true;
		if( scrollListener.outer.listView.getFooterViewsCount() > 0 )
		{
			scrollListener.outer.listView.removeFooterView(scrollListener.outer.footerView);
		}

		if( rspCode.intValue() == 200 )
		{
			if( null != orders && orders.size() > 0 )
			{
				scrollListener.outer.orders.addAll(orders);
				scrollListener.outer.listView.setVisibility(View.VISIBLE);
				scrollListener.outer.adapter.notifyDataSetChanged();
				// A short page is taken as the last; e.g. 7 orders with pageSize 10 sets
				// noMoreData.
				if( orders.size() < scrollListener.outer.pageSize )
				{
					scrollListener.outer.noMoreData = true;
				}
			}
			else
			// 数据已经显示全部
			{
				scrollListener.outer.noMoreData = true;
			}
		}
		else
		// 加载数据出错
		{
			// After an error canLoadMore stays false, so scrolling sends no page requests until
			// OrderListResponseCallback sets it again after a non-empty first page.
			scrollListener.outer.canLoadMore = false;
		}
	}
}
