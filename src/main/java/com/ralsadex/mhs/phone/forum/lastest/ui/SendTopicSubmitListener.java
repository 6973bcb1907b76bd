/*
 * Passes submit-button clicks to the fragment only when its form check passes; submit runs the
 * same check again before sending.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.view.View.OnClickListener;

class SendTopicSubmitListener implements OnClickListener {

	final SendTopicFragment fragment;

	SendTopicSubmitListener(SendTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.checkInput()) {
			fragment.submit();
		} 
	}
}
