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
			info.avatarUrl = userInfo.avatarUrl;
			info.occupation = userInfo.occupation;
			info.birthday = userInfo.birthday;
			info.city = userInfo.city;
			info.school = userInfo.school;

			AppInfo.accessToken = info.avatarUrl;
			AppInfo.refreshToken = info.occupation;

			TokenManager.loginUserMgr(context, info);
		}

		if (callback != null) {
			callback.onComplete(context);
		}
	}
}
