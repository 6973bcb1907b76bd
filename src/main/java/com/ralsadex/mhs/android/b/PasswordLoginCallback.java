/*
 * Handles the result of a password login for a stored user. On 200 the new tokens go into AppInfo
 * and the user is logged into the user manager. The state becomes STATE_REFRESH, so the next
 * restore refreshes the token instead of logging in again.
 */
package com.ralsadex.mhs.android.b;

import android.content.Context;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.UserInfo;

final class PasswordLoginCallback implements TokenManager.LoginCallback {

	final TokenManager.SessionCallback callback;

	PasswordLoginCallback(TokenManager.SessionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(Context context, Integer result, UserInfo userInfo) {
		// password login
		if (result == 200) {
			AppInfo.accessToken = userInfo.accessToken;
			AppInfo.refreshToken = userInfo.refreshToken;

			TokenManager.setState(TokenManager.STATE_REFRESH);
			TokenManager.loginUserMgr(context, userInfo);
		} else if (result == 10003) {
			TokenManager.logoutUserMgr(context);
			TokenManager.setState(TokenManager.STATE_ANONYMOUS);
		} else {
			TokenManager.setState(TokenManager.STATE_USER);
		}

		if (callback != null) {
			callback.onComplete(context);
		}
	}
}
