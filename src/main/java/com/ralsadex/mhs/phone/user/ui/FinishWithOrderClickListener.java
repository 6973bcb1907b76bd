/*
 * Click listener that closes the page by calling the fragment's finishWithOrder, which hands the
 * current order back to the caller.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

class FinishWithOrderClickListener implements View.OnClickListener {
	final OrderDetailFragment owner;

	FinishWithOrderClickListener(OrderDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finishWithOrder();
	}
}
