/*
 * Opens the feedback editor when the footer of the feedback list is clicked, without finishing the
 * list activity.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

/**
 * 底部点击事件
 *
 */
class FooterClickListener implements View.OnClickListener {
	final FeedbackFragment fragment;
	FooterClickListener(FeedbackFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		OrderNavigator.openFeedbackEdit(fragment.getActivity());
	}
}
