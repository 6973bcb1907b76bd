package com.ralsadex.mhs.phone.http;

import android.content.Context;

import com.ralsadex.mhs.android.b.TokenManager;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;

/**
 * The answer of LoginHelper's password sign-in: on success the tokens are kept and the user becomes
 * the current user; otherwise nothing changes.
 */
class LoginCallback implements TokenManager.LoginCallback {

	@Override
	public void onResult(Context context, Integer result, UserInfo userInfo) {
		if (result != null && result == 200 && userInfo != null) {
			AppInfo.accessToken = userInfo.accessToken;
			AppInfo.refreshToken = userInfo.refreshToken;
			TokenManager.setState(TokenManager.STATE_REFRESH);
			UserMgr.login(context, userInfo);
		}
	}
}
