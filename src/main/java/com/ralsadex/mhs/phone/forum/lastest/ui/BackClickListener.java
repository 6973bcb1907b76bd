/*
 * Handles the title-bar back button by finishing the whole activity that hosts the board fragment.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final BoardContentFragment fragment;

	BackClickListener(BoardContentFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}

}
