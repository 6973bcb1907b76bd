/*
 * Closes the screen hosting a CureDetailFragment by finishing its activity when the view is
 * clicked.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final CureDetailFragment fragment;

	CloseClickListener(CureDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Finishing the activity also removes the fragment.
		fragment.getActivity().finish();
	}
}
