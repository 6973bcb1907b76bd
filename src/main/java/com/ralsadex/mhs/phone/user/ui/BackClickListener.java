/*
 * Closes the hosting activity of the feedback screen when the title bar's back control is clicked.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

/**
 * 返回按钮点击触发
 */
class BackClickListener implements View.OnClickListener {
	final FeedbackFragment fragment;
	BackClickListener(FeedbackFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
