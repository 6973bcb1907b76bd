/*
 * Handles the first page of orders, and the overlay is removed on any result. A non-empty page
 * becomes the fragment's orders list behind a new adapter and re-enables paging. An empty page
 * shows the failure view and marks the end, and an error shows only the failure view.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import java.util.List;

import com.ralsadex.mhs.phone.doctor.adapter.RegisterOrderAdapter;
import com.ralsadex.mhs.phone.http.UserHttpService;

class OrderListResponseCallback implements UserHttpService.OnMembersCallback
{
	final DoctorOrderListFragment	fragment;

	OrderListResponseCallback(DoctorOrderListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onMembersResult(Integer rspCode, List<com.ralsadex.mhs.phone.http.bean.register.RegisterOrder> orders)
	{
		fragment.hideOverlay();
		if( rspCode.intValue() == 200 )
		{
			if( null != orders && orders.size() > 0 )
			{
				// The returned list itself becomes fragment.orders, so later pages are appended to
				// it.
				fragment.orders = orders;
				fragment.canLoadMore = true;
				fragment.listView.setVisibility(View.VISIBLE);

				fragment.adapter = new RegisterOrderAdapter(fragment.getActivity(), fragment.orders);
				fragment.listView.setAdapter(fragment.adapter);
			}
			else
			{
				fragment.loadingFailView.setVisibility(View.VISIBLE);
				fragment.noMoreData = true;
			}
		}
		else
		{
			fragment.loadingFailView.setVisibility(View.VISIBLE);
		}
	}
}
