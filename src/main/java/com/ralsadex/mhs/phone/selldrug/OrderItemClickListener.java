/*
 * Opens the order detail page, passing the order's orderSn, when an order's header row is tapped.
 * Taps on goods, footer or splitter rows do nothing.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;
import com.ralsadex.mhs.phone.selldrug.OrderListFragment.OrderRow.OrderRowType;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
		final OrderListFragment fragment;
		OrderItemClickListener(OrderListFragment fragment) { this.fragment = fragment; }
		@Override public void onItemClick(AdapterView<?> adrTmp, View view, int pos, long id) {
			OrderListFragment.OrderListAdapter adr = (OrderListFragment.OrderListAdapter) adrTmp.getAdapter();
			OrderListFragment.OrderRow obj = (OrderListFragment.OrderRow) adr.getItem(pos);
			// Only top rows act. showOrders builds exactly one top row for each order.
			if (obj.type == OrderRowType.top) {
				ActivityLauncher.startOrderDetailPage(fragment.getActivity(), obj.order.orderSn);
			}
		}
	}
