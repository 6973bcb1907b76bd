/*
 * Closes the feedback screen by finishing the activity that hosts the given feedback fragment on
 * click.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

class FeedbackCloseClickListener implements View.OnClickListener {
	final FeedbackEditFragment fragment;

	FeedbackCloseClickListener(FeedbackEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
