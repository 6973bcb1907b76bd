/*
 * Finishes the hosting activity when the title-bar back button of the new-topic screen is clicked.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.view.View.OnClickListener;

class SendTopicBackListener implements OnClickListener {

	final SendTopicFragment fragment;

	SendTopicBackListener(SendTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}

}
