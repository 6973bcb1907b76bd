package com.ralsadex.mhs.phone;

import android.content.Context;

/**
 * The signed-in user for push binding, or null while nobody is signed in.
 */
public class PushUserInfoProvider {

	public static PushUserInfo getUserInfo(Context context) {
		if (!LoginChecker.isLoggedIn(context)) {
			return null;
		}
		UserInfo user = UserMgr.getCurrentUser(context);
		return new PushUserInfo(user.userId, user.name);
	}
}
