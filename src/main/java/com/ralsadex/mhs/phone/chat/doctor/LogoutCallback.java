/*
 * Listener for the IM logout result; it only writes the reported state to the log under the
 * ChatLoginService tag and changes nothing in the service it holds.
 */
package com.ralsadex.mhs.phone.chat.doctor;

import com.jalroza.consultantionsdk.im.ImLoginManager;
import com.ralsadex.mhs.android.tools.Logger;

/**
 * After the logout from the IM server.
 */
class LogoutCallback implements ImLoginManager.LoginListener {
	final ChatLoginService service;

	LogoutCallback(ChatLoginService service) {
		this.service = service;
	}

	@Override
	public void onLoginState(int state) {
		Logger.log("ChatLoginService", "logout " + state);
	}
}
