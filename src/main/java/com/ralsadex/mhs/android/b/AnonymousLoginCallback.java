package com.ralsadex.mhs.android.b;

import android.content.Context;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.UserInfo;

final class AnonymousLoginCallback implements TokenManager.LoginCallback {
	final TokenManager.SessionCallback callback;

	AnonymousLoginCallback(TokenManager.SessionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(Context context, Integer result, UserInfo userInfo) {
		// anonymous login
		if (result == 200) {
			UserInfo info = TokenManager.getCurrentUser();
			info.avatarUrl = userInfo.avatarUrl;
			info.occupation = userInfo.occupation;
			info.birthday = userInfo.birthday;
			info.city = userInfo.city;
			info.school = userInfo.school;

			AppInfo.accessToken = info.avatarUrl;
			AppInfo.refreshToken = info.occupation;

			TokenManager.setState(TokenManager.STATE_CLIENT);

			TokenManager.loginUserMgr(context, info);
		} else {
			TokenManager.setState(TokenManager.STATE_ANONYMOUS);
		}

		if (callback != null) {
			callback.onComplete(context);
		}
	}
}
