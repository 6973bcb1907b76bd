/*
 * Closes the activity hosting an IKangExamFragment when the title bar back control is clicked.
 */
package com.ralsadex.mhs.phone.ikang;

import android.view.View;

/** 返回事件监听器。  */
class BackClickListener implements View.OnClickListener {
	final IKangExamFragment fragment;

	BackClickListener(IKangExamFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
