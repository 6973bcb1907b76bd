package com.ralsadex.mhs.phone.user.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;

/**
 * Opens the album picker, but only from the trailing "add image" cell. Taps on picked images do
 * nothing.
 */
class FeedbackImagePickListener implements AdapterView.OnItemClickListener {
	final FeedbackEditFragment fragment;

	FeedbackImagePickListener(FeedbackEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// the last grid item is the "add image" entry
		if(position == parent.getCount() - 1) {
			final Intent intent = new Intent(fragment.getActivity(), AlbumPickActivity.class);
			intent.putExtra("camera", true);
			intent.putExtra("selmulti", true);
			intent.putExtra("limitmulti", FeedbackEditFragment.MAX_IMAGE_COUNT);
			// Starting from the fragment routes the result to its
			// onActivityResult.
			fragment.startActivityForResult(intent, FeedbackEditFragment.REQUEST_CODE_PICK_IMAGE);
		}

	}
}
