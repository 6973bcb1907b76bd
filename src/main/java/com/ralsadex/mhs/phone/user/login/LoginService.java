/*
 * Sends a third-party login (openId, token, platform type) to the server on a background task and
 * turns the JSON reply into a UserInfo. thirdPartyLogin packs the callback and credentials into a
 * LoginTask and hands it to the inherited execute. The task's doWork posts the form fields, parses
 * the body into TokenInfo with Gson and copies tokens, account, chat and profile fields onto a new
 * UserInfo. It returns a ResultRunnable with a status: 200 with the user, 201 with null when the
 * reply is missing or not HTTP 200, and 404 with null when anything throws.
 */
package com.ralsadex.mhs.phone.user.login;

import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BaseService;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserInfo;

import java.util.HashMap;

public class LoginService extends BaseService {
	private static String TAG = "Login3Svc";
	private static int STACK_INDEX = 2;

	private static String LOGIN_URL = "https://api.health-app.example:443/1/users/third_login";

	/**
	 * 登录结果回调
	 */
	public static interface LoginResultCallback {
		/**
		 * status is one of 200, 201 or 404 as chosen in LoginTask.doWork; user is non-null only
		 * with 200.
		 */
		public void onResult(Integer status, UserInfo user);
	}

	/**
	 * 第三方登录
	 * @param openId
	 * @param token
	 * @param type
	 * @param callback
	 */
	public void thirdPartyLogin(String openId, String token, String type, LoginResultCallback callback) {
		// Logs the method name found at index STACK_INDEX of the current thread's stack trace.
		Logger.debug(TAG, Thread.currentThread().getStackTrace()[STACK_INDEX].getMethodName());

		// Argument order is a contract with doWork, which reads the callback from index 0 and
		// openId, token, type from indexes 1 to 3.
		execute(new LoginTask(callback, openId, token, type));
	}

	private static class LoginTask extends com.ralsadex.mhs.android.service.ServiceTask {
		private String tag = this.getClass().getName();
		public LoginTask(Object... args) {
			super(args);
		}

		@Override
		public Runnable doWork(Object[] args) {
			Log.i(TAG, tag);

			String openId = (String) args[1];
			String token = (String) args[2];
			String type = (String) args[3];
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("openId", openId);
				params.put("token", token);
				params.put("type", type);
				HttpResponse res = AppInfo.post(LOGIN_URL, params);
				if(res != null) {
					if (res.statusCode == 200) {
						String json = new String(res.body);

						Gson gson = new Gson();
						TokenInfo tokenInfo = gson.fromJson(json, TokenInfo.class);

						// A null userVo throws here and ends in the 404 path; an id of 42 gives
						// the first argument "_42".
						UserInfo user = new UserInfo("_" + tokenInfo.userVo.id, tokenInfo.userVo.id);
						// 存Token
						user.accessToken = tokenInfo.access_token;
						// 存refresh_token
						user.refreshToken = tokenInfo.refresh_token;
						user.expiresIn = tokenInfo.expires_in;
						// 存UMS属性
						if(tokenInfo.userVo.ssoUser != null){
							user.userIdLong = tokenInfo.userVo.ssoUser.ssoUserId;
						}

						// Bound only when an ssoUser exists and its isActive is non-zero.
						if (tokenInfo.userVo.ssoUser == null || tokenInfo.userVo.ssoUser.isActive.intValue() == 0) {
							user.isBound = false;
						} else {
							user.isBound = true;
						}

						// 存IM属性
						user.yunSubAccount = tokenInfo.userVo.yunSubAccount;
						user.chatKey = null;

						// 普通属性
						if (tokenInfo.userVo != null) {
							user.headPortrait = tokenInfo.userVo.headPortrait;
							user.hasActivity = tokenInfo.userVo.hasActivity;
						}

						// 存登录类型
						if (type != null) {
							// Matching is exact and case-sensitive; any other type leaves
							// loginType as UserInfo sets it.
							if (type.equals("QQ"))
								user.loginType = UserInfo.LoginType.qq;
							else if (type.equals("WEIBO"))
								user.loginType = UserInfo.LoginType.weibo;
							else if (type.equals("WEIXIN"))
								user.loginType = UserInfo.LoginType.wechat;
						}

						user.nickname = tokenInfo.userVo.nickname;
						// Defaults to male; only a sex equal to 1 flips it, so null or any other
						// value stays male.
						user.male = true; //男
						if (tokenInfo.userVo != null) {
							if (tokenInfo.userVo.sex != null && tokenInfo.userVo.sex.intValue() == 1) {
								user.male = false;
							}
						}

						return new com.ralsadex.mhs.android.service.ServiceTask.ResultRunnable(LoginResultCallback.class, args[0], 200, user);
					} else {
						// Non-200 replies are only logged and fall through to the 201 result
						// below.
						Log.e(TAG, tag + " [" + res.statusCode + "] " + new String(res.body));
					}
				}
			} catch (Exception e) {
			Log.e(TAG, tag + " login failed", e);
			return new com.ralsadex.mhs.android.service.ServiceTask.ResultRunnable(LoginResultCallback.class, args[0], 404, null);
			}

			return new com.ralsadex.mhs.android.service.ServiceTask.ResultRunnable(LoginResultCallback.class, args[0], 201, null);
		}
	}
}
