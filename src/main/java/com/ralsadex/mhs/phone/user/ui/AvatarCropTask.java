/*
 * Launches a 512 by 512 crop of the fragment's picked image into its photo URI, using the
 * fragment's crop request code.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Intent;

 class AvatarCropTask implements Runnable{
	
	
	final PersonalInfoFragment fragment;

	@Override
	public void run() {
		Intent cropIntent = PersonalInfoFragment.buildCropIntent(fragment.pickedUri, fragment.photoUri, 512, 512);
		fragment.startActivityForResult(cropIntent, fragment.requestCrop);

	}

	AvatarCropTask(PersonalInfoFragment fragment) {
		super();
		this.fragment = fragment;
	}

}
