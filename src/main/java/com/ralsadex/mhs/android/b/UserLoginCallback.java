/*
 * Handles the client-token result when a client session is renewed. On 200 it copies the token
 * fields onto the user manager's current user, mirrors both tokens into AppInfo and logs that user
 * in. Unlike the guest path it leaves the state unchanged, and on failure it only notifies the
 * caller.
 */
package com.ralsadex.mhs.android.b;

import android.content.Context;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.UserInfo;

final class UserLoginCallback implements TokenManager.LoginCallback {
	final TokenManager.SessionCallback callback;

	UserLoginCallback(TokenManager.SessionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(Context context, Integer result, UserInfo userInfo) {
		// anonymous login
		if (result == 200) {
			UserInfo info = TokenManager.getCurrentUser();
			info.accessToken = userInfo.accessToken;
			info.refreshToken = userInfo.refreshToken;
			info.expiresIn = userInfo.expiresIn;
			info.tokenType = userInfo.tokenType;
			info.scope = userInfo.scope;

			AppInfo.accessToken = info.accessToken;
			AppInfo.refreshToken = info.refreshToken;

			TokenManager.loginUserMgr(context, info);
		}

		if (callback != null) {
			callback.onComplete(context);
		}
	}
}
