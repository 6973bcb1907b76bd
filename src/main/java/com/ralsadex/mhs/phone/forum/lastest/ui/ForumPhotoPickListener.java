/*
 * When tapped in CureAppraiseFragment, opens AlbumPickActivity with camera and multi-select turned
 * on.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;

class ForumPhotoPickListener implements View.OnClickListener {
	
	final CureAppraiseFragment outer;

	ForumPhotoPickListener(CureAppraiseFragment outer){
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(outer.getActivity(), AlbumPickActivity.class);
        intent.putExtra("camera", true);
        intent.putExtra("selmulti", true);
        // The activity is started through the fragment, so its result comes back to the fragment's
        // onActivityResult with request code 1.
        outer.startActivityForResult(intent, 1);
	}
}
