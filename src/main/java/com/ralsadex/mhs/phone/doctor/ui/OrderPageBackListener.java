package com.ralsadex.mhs.phone.doctor.ui;

import android.app.Fragment;
import android.view.View;

/**
 * The title bar's back of the order pages closes their host activity.
 */
class OrderPageBackListener implements View.OnClickListener {
	final Fragment fragment;

	OrderPageBackListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
