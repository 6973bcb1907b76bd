/*
 * Closes the photo screen: a tap finishes the activity that hosts ForumPhotoFragment.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class ForumPhotoCloseListener implements View.OnClickListener {
	
	final ForumPhotoFragment outer;

	ForumPhotoCloseListener(ForumPhotoFragment outer){
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		outer.getActivity().finish();
	}
}
