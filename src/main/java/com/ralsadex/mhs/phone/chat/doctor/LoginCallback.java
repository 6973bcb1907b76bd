package com.ralsadex.mhs.phone.chat.doctor;

import com.jalroza.consultantionsdk.im.ImLoginManager;

/**
 * After a login attempt: a failed one lets the next poll try again.
 */
class LoginCallback implements ImLoginManager.LoginListener {
	final ChatLoginService service;

	LoginCallback(ChatLoginService service) {
		this.service = service;
	}

	@Override
	public void onLoginState(int state) {
		if (state != 1) {
			service.loginRequested = 0;
		}
	}
}
