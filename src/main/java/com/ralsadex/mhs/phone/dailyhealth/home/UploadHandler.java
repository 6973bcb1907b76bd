/*
 * ConfigLoader subclass that ends a manual upload. It shows a toast for the result, resets the
 * upload icon and clears the fragment's loader.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.os.Message;

import com.ralsadex.mhs.phone.dailyhealth.R;
import com.ralsadex.mhs.phone.messaging.ConfigLoader;

class UploadHandler extends ConfigLoader {
	final ProfileFormClickListener parent;

    UploadHandler(ProfileFormClickListener outer, Object target) {
		super(target);
		parent = outer;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// 100 is the success code. 101, or any other code, gets the failure toast.
		if (msg.what == 100) {
			parent.fragment.showToast("上传成功");
		}
		else {
			parent.fragment.showToast("上传失败");
		}
		// With no icon view, the message goes to ConfigLoader's own handling, and loader is left
		// as it is.
		if ( parent.fragment.uploadImage1 == null ) {
			super.onHandleMessage(msg);
			return;
		}
		try {
			// Stops the spin started in ProfileFormClickListener and puts back the static upload
			// icon.
			parent.fragment.uploadImage1.clearAnimation();
			parent.fragment.uploadImage1.setImageResource(R.drawable.ic_daily_upload_manual);
		}
		catch(Exception e) {}
		// Clearing loader lets the next vUpI1 click start a new upload.
		parent.fragment.loader = null;
	}
}
