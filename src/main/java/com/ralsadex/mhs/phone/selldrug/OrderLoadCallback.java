/*
 * Hides the loading overlay first. An OK result is always passed to showOrders, even when it is
 * null or empty. Any result other than OK with at least one order ends with the no-order message
 * over the content.
 */
package com.ralsadex.mhs.phone.selldrug;

import com.ralsadex.mhs.phone.modules.R;

class OrderLoadCallback implements SellDrugService.OrderListCallback {
		final OrderListFragment fragment;
		OrderLoadCallback(OrderListFragment fragment) { this.fragment = fragment; }
		@Override public void onOrdersLoaded(Integer code, SellDrugService.OrderListResult.Order[] ods) {
			fragment.hideOverlay();
			if (code == SellDrugService.ResultCode.OK) {
				fragment.showOrders(ods);
				if (ods != null && ods.length > 0) {
					return;
				}
			}
			fragment.showProgressOverlay(R.id.vContentBody, R.string.main_sell_drug_order_tip_info_no_order);
		}
	}
