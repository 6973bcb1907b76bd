/*
 * Handles the avatar upload result: status 200 puts the returned image URL on the current user and
 * shows it in the fragment's avatar view.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.user.UserServiceAddons;

class AvatarUploadHandler implements UserServiceAddons.HeadPortraitCallback {

	final PersonalInfoFragment fragment;
	
	AvatarUploadHandler(PersonalInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(Integer code, String imageUrl) {
		if(code.intValue()==200){
			UserInfo currentUser = UserMgr.getCurrentUser(fragment.context);
			currentUser.headPortrait=imageUrl;
			fragment.loadAvatar(currentUser.headPortrait);
		}
		// Runs for any status, so the dialog shown before the upload closes even when the upload
		// fails.
		fragment.hideLoadingDialog();
	}

}
