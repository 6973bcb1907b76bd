package com.ralsadex.mhs.phone.user.ui;

import android.text.TextUtils;
import android.view.View;

class FeedbackSubmitListener implements View.OnClickListener {
	final FeedbackEditFragment fragment;

	FeedbackSubmitListener(FeedbackEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.validateInput()) {
			// remove(Object) drops only the first "add_image_item" entry, so the placeholder is
			// not sent as an image.
			fragment.selectedImages.remove("add_image_item");
			FeedbackManager.getInstance(fragment.getActivity()).sendMessage(fragment.contentEdit.getText().toString(), fragment.selectedImages);
			fragment.resetForm();

			// A non-empty source flag sends the user on to the feedback list before this screen
			// closes.
			if(!TextUtils.isEmpty(fragment.sourceExtra)){
				OrderNavigator.openFeedbackIfLoggedIn(fragment.getActivity());
			}
			fragment.getActivity().finish();
		}
	}
}
