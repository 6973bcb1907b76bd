package com.jalroza.consultantionsdk.im;

import android.content.Context;

import com.jalroza.consultantionsdk.session.SdkSession;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;

/**
 * The login of the consultation IM channel. Messages go through the consultation server over
 * HTTP, so the channel counts as logged in (1) whenever the app has a user, else 0.
 */
public class ImLoginManager {

	private static ImLoginManager instance;

	public static synchronized ImLoginManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImLoginManager();
		}
		return instance;
	}

	/** 1 logged in, 2 logging in, 0 logged out. */
	public int getLoginState() {
		UserInfo user = UserMgr.getCurrentUser();
		if (user != null && user.userId != null && user.userId.longValue() > 0) {
			SdkSession.loginId = user.userId.longValue();
			return 1;
		}
		return 0;
	}
}
