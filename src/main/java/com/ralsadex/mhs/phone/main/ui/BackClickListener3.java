/*
 * Back-button handler for the disease result list; a click finishes the activity that hosts its
 * fragment.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class BackClickListener3 implements View.OnClickListener {

	final SelfCheckDiseasesFragment owner;

	BackClickListener3(SelfCheckDiseasesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.getActivity().finish();
	}

}
