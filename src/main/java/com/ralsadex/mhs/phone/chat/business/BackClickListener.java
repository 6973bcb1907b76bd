/*
 * Click handler for the title-bar back button: it finishes the activity that hosts the given
 * fragment.
 */
package com.ralsadex.mhs.phone.chat.business;

import android.view.View;

/**
 * Title-bar back of the purchase-finished page.
 */
class BackClickListener implements View.OnClickListener {
	final BusinessFinishFragment fragment;

	BackClickListener(BusinessFinishFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
