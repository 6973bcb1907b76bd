package com.ralsadex.user.v2.account;

import android.content.Context;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.user.v2.bean.LoginInfo;

/**
 * The account as the IM login needs it: the app's current user (UserMgr), its IM account being
 * its user id with the chat key as token.
 */
public class UserManager {

	private static UserManager instance;

	public static synchronized UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/** The current user's login, or null when there is none. */
	public LoginInfo getLoginInfo() {
		UserInfo user = UserMgr.getCurrentUser();
		if (user == null || user.userId == null) {
			return null;
		}
		LoginInfo info = new LoginInfo();
		info.userId = user.userId.longValue();
		info.userName = user.name == null ? "anonymous" : user.name;
		info.voipId = String.valueOf(user.userId);
		info.voipToken = user.chatKey;
		return info;
	}
}
