/*
 * Closes the hosting activity when the back button wired to the order list's title bar is clicked.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.view.View;

class OrderBackListener implements View.OnClickListener {
		final OrderListFragment fragment;
		OrderBackListener(OrderListFragment fragment) { this.fragment = fragment; }
		@Override public void onClick(View v) {
			fragment.getActivity().finish();
		}
	}
