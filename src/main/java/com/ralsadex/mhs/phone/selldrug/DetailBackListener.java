/*
 * Closes the hosting activity when the back button on the order-detail title bar is clicked, which
 * ends that screen.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.view.View;

class DetailBackListener implements View.OnClickListener {
		final OrderDetailFragment fragment;
		DetailBackListener(OrderDetailFragment fragment) { this.fragment = fragment; }
		@Override public void onClick(View v) {
			fragment.getActivity().finish();
		}
	}
