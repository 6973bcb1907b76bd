/*
 * Closes the activity hosting the given fragment when clicked; SelfCheckFragment attaches it to
 * its title bar's back control.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.view.View;

class SelfCheckBackListener implements View.OnClickListener {
	final SelfCheckFragment fragment;

	SelfCheckBackListener(SelfCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.getActivity().finish();
	}
}
