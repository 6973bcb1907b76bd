package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

/**
 * 头像点击事件监听
 */
class AvatarClickListener implements View.OnClickListener{

	/**
	 * Avatar taps open the personal info page, the same as the user info header.
	 */
	final UserCenterFragment owner;
	AvatarClickListener(UserCenterFragment owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		UserCenterNavigator.openPersonalInfo(owner.getActivity());
	}

}
