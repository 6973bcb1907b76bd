/*
 * Receives the confirmed nickname from the text dialog, shows a loading dialog and sends the text
 * with the current user's access token; NickUpdateCallback hides the dialog and applies the
 * result.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.PhoneFragment;

 class NickEditCallback implements PhoneFragment.TextCallback{
	
	
	final UserCenterClickListener2 clickSource;

	@Override
	public void onTextConfirmed(String inputText) {
		clickSource.fragment.showLoadingDialog();
		clickSource.fragment.profileRequest.setNickname(clickSource.fragment.currentUser.accessToken, inputText, new NickUpdateCallback(this,
			inputText));
	}

	NickEditCallback(UserCenterClickListener2 clickSource) {
		super();
		this.clickSource = clickSource;
	}

}
