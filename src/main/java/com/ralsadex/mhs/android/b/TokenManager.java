/*
 * Drives login and token renewal against an OAuth token endpoint, using a static state number that
 * restoreSession reads to choose the next step. Each step starts a worker thread that posts to the
 * endpoint and reports a status code and a UserInfo to a LoginCallback. The callback classes in
 * this package then update AppInfo's tokens, the state and the user manager, and finally call the
 * SessionCallback. The user manager class is reached only through reflection, and each reflective
 * helper catches its exception and prints it.
 */
package com.ralsadex.mhs.android.b;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.http.bean.m.ExtendedAttributes;
import com.ralsadex.mhs.phone.http.bean.m.TokenResponse;
import com.ralsadex.mhs.phone.http.bean.m.UserInfoResponse;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TokenManager {

	private static String TAG = "TokenKeeper";

	/**
	 * This endpoint receives all three grant types used here: password, refresh_token and
	 * client_credentials.
	 */
	private static String TOKEN_URL = "https://api.health.example:443/oauth/token";

	/**
	 * A request with an access_token posted here returns the profile that PasswordLoginTask maps
	 * onto a UserInfo.
	 */
	private static String USER_INFO_URL = "https://api.health.example:443/1/users/info/by_access_token";

	/**
	 * 0 logged out
	 * 1 anonymous, client token needed
	 * 2 client token gotten
	 * 3 user login, token needed
	 * 4 user token gotten, needs to refresh
	 */

	public static int state = 0;

	/**
	 * These values match the list above. restoreSession dispatches on exactly these five numbers,
	 * and for any other value it starts nothing.
	 */
	public static int STATE_LOGGED_OUT = 0;
	public static int STATE_ANONYMOUS = 1;
	public static int STATE_CLIENT = 2;
	public static int STATE_USER = 3;
	public static int STATE_REFRESH = 4;

	/**
	 * Transitions made through here are logged with their old and new values. restoreSession's
	 * reset to STATE_LOGGED_OUT assigns the field directly, so that reset is not logged.
	 */
	public static void setState(int state) {
		int oldState = TokenManager.state;

		TokenManager.state = state;

		Log.e(TAG, "old STS=" + oldState + " -> new STS=" + TokenManager.state);
	}

	/**
	 * Resumes whatever step the saved state calls for. A missing current user forces
	 * STATE_LOGGED_OUT whatever the saved state was. Example: state 4 with a stored user starts
	 * refreshSession. The method returns before the session is ready, and the SessionCallback
	 * fires later from the worker thread.
	 */
	public static void restoreSession(Context context, SessionCallback callback) {
		UserInfo storedUser = getCurrentUser();

		if (storedUser == null) {
			state = STATE_LOGGED_OUT;
		}

		Log.e(TAG, "STS=" + state);

		if (state == STATE_LOGGED_OUT) {
			initSession(context, callback);
		} else if (state == STATE_ANONYMOUS) {
			loginAsGuest(context, callback);
		} else if (state == STATE_CLIENT) {
			reloginWithClient(context, callback);
		} else if (state == STATE_USER) {
			// storedUser is non-null here, because a null user has already forced STATE_LOGGED_OUT
			// above.
			loginStoredUser(context, storedUser, callback);
		} else if (state == STATE_REFRESH) {
			refreshSession(context, callback);
		}
	}

	private static void initSession(Context context, SessionCallback callback) {
		initUserMgr(context);

		// The user is read after initUserMgr, so the choice reflects the manager once it has been
		// initialised. The name "anonymous" selects guest login, and any other name selects
		// password login.
		UserInfo storedUser = getCurrentUser();

		if (storedUser.name.equals("anonymous")) {
			setState(STATE_ANONYMOUS);
			loginAsGuest(context, callback);
		} else {
			setState(STATE_USER);
			loginStoredUser(context, storedUser, callback);
		}
	}

	private static void reloginWithClient(Context context, SessionCallback callback) {
		// 取消用户登录的操作
		logoutUserMgr(context);

		// UserLoginCallback stores the new client token but does not change the state.
		requestClientToken(context, new UserLoginCallback(callback));
	}

	/**
	 * 以游客的身份登录（未登录 状态）
	 */
	private static void loginAsGuest(Context context, SessionCallback callback) {
		// 先注销用户
		logoutUserMgr(context);

		// The logout happens before the request starts, so the user manager holds no logged-in
		// user while the token is being fetched.
		requestClientToken(context, new AnonymousLoginCallback(callback));
	}

	/**
	 * 登录存储的用户（用户登录状态）
	 */
	private static void loginStoredUser(Context context, UserInfo userInfo, SessionCallback callback) {
		// This replays the saved name and loginPassword.
		loginWithPassword(context, userInfo.name, userInfo.loginPassword, new PasswordLoginCallback(callback));
	}

	/**
	 * 刷新token保持登录状态
	 */
	private static void refreshSession(Context context, SessionCallback callback) {
		// The request uses AppInfo.refreshToken, so an earlier successful login or refresh must
		// have set it.
		refreshToken(context, new RefreshCallback(callback));
	}

	/**
	 * Each reflective helper looks up the manager class by name and invokes a method with the
	 * Class object as receiver. invoke ignores the receiver for static methods, so these calls
	 * work only if the targets are static. Any failure is printed and otherwise ignored.
	 */
	private static void initUserMgr(Context context) {
		try {
			Class UserMgr = Class.forName("com.ralsadex.mhs.phone.UserMgr");

			Method m = UserMgr.getMethod("init", Context.class);

			m.invoke(UserMgr, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setCurrentUser(UserInfo info) {
		try {
			Class UserMgr = Class.forName("com.ralsadex.mhs.phone.UserMgr");

			Method m = UserMgr.getMethod("setCurrentUser", UserInfo.class);

			m.invoke(UserMgr, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if the lookup or the call throws.
	 */
	static UserInfo getCurrentUser() {
		UserInfo user = null;

		try {
			Class UserMgr = Class.forName("com.ralsadex.mhs.phone.UserMgr");

			Method m = UserMgr.getMethod("getCurrentUser");

			user = (UserInfo) m.invoke(UserMgr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return user;
	}

	private static void loginUserMgrInternal(Context context, UserInfo userInfo) {
		try {
			Class UserMgr = Class.forName("com.ralsadex.mhs.phone.UserMgr");

			Method m = UserMgr.getMethod("login", Context.class, UserInfo.class);

			m.invoke(UserMgr, context, userInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void loginUserMgr(Context context, UserInfo userInfo) {
		loginUserMgrInternal(context, userInfo);
	}

	/**
	 * This is called before each guest login and client renewal, after a 10003 password result and
	 * after a 400 or 401 refresh.
	 */
	static void logoutUserMgr(Context context) {
		try {
			Class UserMgr = Class.forName("com.ralsadex.mhs.phone.UserMgr");

			Method m = UserMgr.getMethod("logout", Context.class);

			m.invoke(UserMgr, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shape of the JSON error body. PasswordLoginTask passes errCode on as the callback's result.
	 */
	public class ErrorResponse implements Serializable {
		private static final long serialVersionUID = -7765993210935185293L;

		public Integer errCode;

		public String errMsg;

		public String errSolution;
	}

	/**
	 * userInfo is non-null only when result is 200. The tasks report 404 when an exception is
	 * thrown and 201 for failures whose server code they do not pass through.
	 */
	public interface LoginCallback {
		public void onResult(Context context, Integer result, UserInfo userInfo);
	}

	/**
	 * Each callback class calls this after acting on a result, on the worker thread that produced
	 * that result, not on the caller's thread.
	 */
	public interface SessionCallback {
		public void onComplete(Context context);
	}

	/**
	 * Runs a password grant, then fetches the profile with the new access token and maps it onto a
	 * new UserInfo. The args order must match loginWithPassword: callback, context, account,
	 * password.
	 */
	private static class PasswordLoginTask implements Runnable {

		private String tag = this.getClass().getName();
		private Object[] args;

		public PasswordLoginTask(Object... args) {
			this.args = args;
		}

		@Override
		public void run() {
			Log.i(TAG, tag);

			LoginCallback callback = (LoginCallback) args[0];
			Context context = (Context) args[1];
			String account = (String) args[2];
			String password = (String) args[3];

			try {
				Gson gson = new Gson();

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("client_id", AppInfo.CLIENT_ID);
				params.put("client_secret", AppInfo.CLIENT_SECRET);
				params.put("grant_type", "password");
				params.put("username", account);
				params.put("password", password);
				params.put("redundancy", "account_separation_after");

				HttpResponse response = AppInfo.post(TOKEN_URL, params);

				// A non-200 token reply goes to the else branch, where the server's errCode
				// becomes the result.
				if (response != null && response.statusCode == 200) {
					TokenResponse tokenResponse = gson.fromJson(new String(response.body), TokenResponse.class);

					Log.e("LoginWorker", "got token=" + (TextUtils.isEmpty(tokenResponse.access_token) ? "none" : "<hidden>"));

					// An empty access token, or a profile request that fails, falls through to the
					// 201 result at the end of the method.
					if (tokenResponse != null && !TextUtils.isEmpty(tokenResponse.access_token)) {
						HashMap<String, String> userinfoParams = new HashMap<String, String>();
						userinfoParams.put("access_token", tokenResponse.access_token);

						response = AppInfo.post(USER_INFO_URL, userinfoParams);

						if (response != null && response.statusCode == 200) {
							UserInfoResponse userInfoResponse = gson.fromJson(new String(response.body), UserInfoResponse.class);

							UserInfo info = new UserInfo(account, userInfoResponse.id);
							// The password is kept on the UserInfo so that loginStoredUser can
							// replay it later.
							info.loginPassword = password;
							info.accessToken = tokenResponse.access_token;
							info.refreshToken = tokenResponse.refresh_token;
							info.expiresIn = tokenResponse.expires_in;
							if (null != userInfoResponse.ssoUser) {
								info.userIdLong = userInfoResponse.ssoUser.ssoUserId;
								if (userInfoResponse.ssoUser.isActive == 0) {
									info.isBound = false;
								} else {
									info.isBound = true;
								}
								info.mobile = userInfoResponse.ssoUser.mobile;
							}
							info.yunSubAccount = userInfoResponse.yunSubAccount;
							info.doctorVerified = false;
							// Only a doctor identification status of 2 marks the user as verified
							// and supplies the doctor portrait. If headPortrait is still empty
							// after that, the profile's own portrait fills it.
							if (null != userInfoResponse.doctorIdentifyInfo && null != userInfoResponse.doctorIdentifyInfo.status && userInfoResponse.doctorIdentifyInfo.status == 2) {
								info.doctorVerified = true;
								if (null != userInfoResponse.doctorIdentifyInfo.doctorInfo) {
									info.headPortrait = userInfoResponse.doctorIdentifyInfo.doctorInfo.headPortrait;
								}
							}
			
							if( TextUtils.isEmpty(info.headPortrait)){
								info.headPortrait = userInfoResponse.headPortrait;
							}
				
							// An account that isEmail does not match is treated as a phone login.
							if (ImageUrlUtils.isEmail(account)) {
								info.loginType = UserInfo.LoginType.email;
							} else {
								info.loginType = UserInfo.LoginType.phone;
							}
							info.nickname = userInfoResponse.nickname;
							
							if (userInfoResponse.sex != null) {
								// sex 0 sets male to true, and any other non-null value sets it to
								// false.
								info.male = userInfoResponse.sex.intValue() == 0;
							}

							if (!TextUtils.isEmpty(userInfoResponse.birthday)) {
								info.birthday = userInfoResponse.birthday;
							}

							// A height or weight of zero or less is not copied onto the user.
							if (userInfoResponse.height > 0) {
								info.height = userInfoResponse.height;
							}

							if (userInfoResponse.weight > 0) {
								// Weight is stored in tenths: a weight of 60 becomes 600.
								info.weight = (long) (userInfoResponse.weight * 10);
							}

							// wechat
							if (userInfoResponse.extAttrMap != null) {
								info.doctorDetail = new ExtendedAttributes();
								info.doctorDetail.wxStatus = userInfoResponse.extAttrMap.wxStatus;
							}
							
							if(userInfoResponse.userPreference != null){
								// targetWeight is kept as text through string concatenation.
								info.targetWeight = userInfoResponse.userPreference.targetWeight + "";
							}
							info.hasActivity = userInfoResponse.hasActivity;

							// Returning here skips the 201 fallback at the bottom.
							callback.onResult(context, 200, info);
							return;
						} else {
							Log.e(TAG, tag + " info [" + response.statusCode + "] " + new String(response.body));
						}
					}
				} else {
					Log.e(TAG, tag + " login [" + response.statusCode + "] " + new String(response.body));

					ErrorResponse errorResponse = gson.fromJson(new String(response.body), ErrorResponse.class);

					callback.onResult(context, errorResponse.errCode, null);
					return;
				}
			} catch (Exception e) {
				callback.onResult(context, 404, null);
				return;
			}

			callback.onResult(context, 201, null);
		}
	}

	/**
	 * Returns immediately, and the callback later runs on the new thread.
	 */
	public static void loginWithPassword(Context context, String account, String password, LoginCallback callback) {
		new Thread(new PasswordLoginTask(callback, context, account, password)).start();
	}

	/**
	 * Exchanges AppInfo.refreshToken for new tokens. The args are the callback, then the context.
	 */
	private static class RefreshTokenTask implements Runnable {

		private Object[] args;

		public RefreshTokenTask(Object... args) {
			this.args = args;
		}

		@Override
		public void run() {
			LoginCallback callback = (LoginCallback) args[0];
			Context context = (Context) args[1];

			try {
				Gson gson = new Gson();

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("client_id", AppInfo.CLIENT_ID);
				params.put("client_secret", AppInfo.CLIENT_SECRET);
				params.put("grant_type", "refresh_token");
				params.put("refresh_token", AppInfo.refreshToken);

				// Unlike the other tasks, this one sends signed headers through HttpUtils.send
				// rather than using AppInfo.post.
				Map<String, String> headers = RequestSigner.sign(null, AppInfo.CLIENT_ID);
				boolean secured = true;

				HttpResponse response = HttpUtils.send(secured, TOKEN_URL, headers, params);

				if (response != null && response.statusCode == 200) {
					TokenResponse tokenResponse = gson.fromJson(new String(response.body), TokenResponse.class);
					// The new tokens are written onto the user manager's current user, and that
					// same object is what the callback receives.
					UserInfo info = getCurrentUser();
					info.accessToken = tokenResponse.access_token;
					info.refreshToken = tokenResponse.refresh_token;
					callback.onResult(context, 200, info);
					return;
				} else {
					Log.e(TAG, "RefreshToken " + "[" + response.statusCode + "] " + new String(response.body));

					// Only 400 and 401 are passed through, so RefreshCallback can log the user
					// out. Every other non-200 reply reports 201.
					if (response.statusCode == 400 || response.statusCode == 401) {
						callback.onResult(context, response.statusCode, null);
						return;
					}
				}
			} catch (Exception e) {
				callback.onResult(context, 404, null);
				return;
			}

			// Error happend case
			callback.onResult(context, 201, null);
		}
	}

	public static void refreshToken(Context context, LoginCallback callback) {
		new Thread(new RefreshTokenTask(callback, context)).start();
	}

	/**
	 * Requests a client_credentials token without any user. The returned UserInfo carries only
	 * token fields, which the guest and client callbacks copy onto the current user.
	 */
	private static class ClientTokenTask implements Runnable {

		private String tag = this.getClass().getName();
		private Object[] args;

		public ClientTokenTask(Object... args) {
			this.args = args;
		}

		@Override
		public void run() {
			Log.i(TAG, tag);

			LoginCallback callback = (LoginCallback) args[0];
			Context context = (Context) args[1];

			try {
				Gson gson = new Gson();

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("client_id", AppInfo.CLIENT_ID);
				params.put("client_secret", AppInfo.CLIENT_SECRET);
				params.put("grant_type", "client_credentials");

				HttpResponse response = AppInfo.post(TOKEN_URL, params);

				if (response != null && response.statusCode == 200) {
					TokenResponse tokenResponse = gson.fromJson(new String(response.body), TokenResponse.class);

					UserInfo info = new UserInfo();
					info.accessToken = tokenResponse.access_token;
					info.refreshToken = tokenResponse.refresh_token;
					info.expiresIn = tokenResponse.expires_in;

					info.tokenType = tokenResponse.token_type;
					info.scope = tokenResponse.scope;

					callback.onResult(context, 200, info);
					return;
				} else {
					Log.e(TAG, tag + " login [" + response.statusCode + "] " + new String(response.body));
				}
			} catch (Exception e) {
				callback.onResult(context, 404, null);
				return;
			}

			// A non-200 reply ends here with the result 201.
			callback.onResult(context, 201, null);
		}
	}

	public static void requestClientToken(Context context, LoginCallback callback) {
		new Thread(new ClientTokenTask(callback, context)).start();
	}

}
