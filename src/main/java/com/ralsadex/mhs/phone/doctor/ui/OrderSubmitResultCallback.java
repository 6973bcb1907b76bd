/*
 * Receives the booking status for OrderDetailFragment and ends its loading state.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;

/**
 * Answer to the order confirmation: a booked order closes the page, an error is shown.
 */
class OrderSubmitResultCallback implements HttpDoctorListApi.ResultCallback {
	final OrderDetailFragment fragment;

	OrderSubmitResultCallback(OrderDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Integer state, String message) {
		// Hidden before the activity check, so the dialog goes away even when the page is gone.
		fragment.hideLoadingDialog();
		if (fragment.getActivity() == null) {
			return;
		}
		// Only status 200 counts as booked; any other code goes to ErrorHandler and the page
		// stays. message is unused.
		if (state.intValue() == 200) {
			ToastUtils.show(fragment.getActivity(), R.string.doctor_order_submit_ok);
			fragment.getActivity().finish();
		} else {
			ErrorHandler.showError(fragment.getActivity(), state.intValue());
		}
	}
}
