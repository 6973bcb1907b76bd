package com.jalroza.consultantionsdk.im;

import android.content.Context;

import com.jalroza.consultantionsdk.session.SdkSession;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;

/**
 * The login of the consultation IM channel. Messages go through the consultation server over
 * HTTP with the app's token, so logging in records the account (SdkSession.loginId, and the IM
 * account SdkSession.voipAccount); received messages are announced by the channel itself.
 */
public class ImLoginManager {

	/** Told the login state after login (1 logged in, 0 failed) or logout (0). */
	public interface LoginListener {
		void onLoginState(int state);
	}

	private static ImLoginManager instance;

	public static synchronized ImLoginManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImLoginManager();
		}
		return instance;
	}

	/** 1 logged in (the app has a user), 0 logged out. */
	public int getLoginState() {
		UserInfo user = UserMgr.getCurrentUser();
		if (user != null && user.userId != null && user.userId.longValue() > 0) {
			SdkSession.loginId = user.userId.longValue();
			return 1;
		}
		return 0;
	}

	/**
	 * Logs userId in. The actions need no keeping: ConsultationChat and ConsultationManager announce
	 * what comes in under the app's ".chat.initiator.action.IM_NEWS_RECIVE" already.
	 */
	public void login(long userId, String voipId, String voipToken, String subAccountId, String subAccountToken,
			String newsAction, String circleAction, String groupAction, LoginListener listener) {
		SdkSession.voipAccount = voipId;
		if (userId > 0) {
			SdkSession.loginId = userId;
		}
		if (listener != null) {
			listener.onLoginState(getLoginState());
		}
	}

	public void logout(LoginListener listener) {
		SdkSession.loginId = 0;
		SdkSession.voipAccount = null;
		if (listener != null) {
			listener.onLoginState(0);
		}
	}
}
