/*
 * Handles the result of a refresh-token request. On 200 only AppInfo's tokens are replaced and the
 * state is left as it is. A 400 or 401 logs the user out and returns to guest mode.
 */
package com.ralsadex.mhs.android.b;

import android.content.Context;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.UserInfo;

final class RefreshCallback implements TokenManager.LoginCallback {
	final TokenManager.SessionCallback callback;

	RefreshCallback(TokenManager.SessionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(Context context, Integer result, UserInfo userInfo) {
		// refresh token
		if (result == 200) {
			AppInfo.accessToken = userInfo.accessToken;
			AppInfo.refreshToken = userInfo.refreshToken;
		} else if (result == 401 || result == 400) {
			TokenManager.logoutUserMgr(context);
			TokenManager.setState(TokenManager.STATE_ANONYMOUS);
		}

		if (callback != null) {
			callback.onComplete(context);
		}
	}
}
