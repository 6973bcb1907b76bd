/*
 * Back button handler for the registration screen; it finishes the hosting activity.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

 class RegisterBackListener implements View.OnClickListener{
	
	
	final RegisterFragment fragment;

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}

	RegisterBackListener(RegisterFragment fragment) {
		super();
		this.fragment = fragment;
	}

}
