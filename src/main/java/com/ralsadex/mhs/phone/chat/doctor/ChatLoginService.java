/*
 * A bound service that keeps the chat SDK logged in. login() sets a flag and starts one poll
 * thread. Every 30 seconds that thread reads ImLoginManager's state and calls doLogin when the
 * state is 0 or 3. doLogin sends at most one SDK login with the current LoginInfo, guarded by
 * loginRequested. logout() stops the thread, clears that guard, and logs the SDK out when its
 * state is 2. Clients reach the instance through LocalBinder.getService.
 */
package com.ralsadex.mhs.phone.chat.doctor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalroza.consultantionsdk.im.ImLoginManager;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.user.v2.account.UserManager;
import com.ralsadex.user.v2.bean.LoginInfo;
import com.umeng.socialize.utils.Log;

/**
 * 登录聊天服务器的服务
 */
public class ChatLoginService extends Service {
	private final static String TAG = "ChatLoginService";
	/**
	 * Set in onCreate, so it is null before then.
	 */
	Context appContext = null;
	public LocalBinder binder;
	private LoginPollThread pollThread = null;
	/**
	 * 1 after login() and 0 after logout(). The poll thread only tries to log in while this is 1.
	 */
	private int loggedIn = 0;
	/**
	 * Set to 1 once doLogin issues a login call, and reset by logout() or when the login call
	 * throws. So at most one login call is made between logouts unless a call throws.
	 */
	int loginRequested = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder();
		appContext = getApplicationContext();
	}

	/**
	 * Clearing running does not interrupt the sleep, so the thread exits on its next loop check,
	 * up to 30 seconds later.
	 */
	@Override
	public void onDestroy() {
		if (null != pollThread) {
			pollThread.running = false;
			pollThread = null;
		}
		super.onDestroy();
	}

	private void doLogin() {
		Log.e(TAG, "login_inner");
		// Once set, later polls skip the login even if the state stays 0 or 3, until logout()
		// clears it or the login call throws.
		if (0 == loginRequested) {
			LoginInfo loginInfo = UserManager.getInstance(appContext).getLoginInfo();
			// No login is attempted without login info or for the "anonymous" user name.
			if (loginInfo != null && !loginInfo.userName.equals("anonymous")) {
				loginRequested = 1;
				Logger.log(TAG, "医生版注册容联SDK");
				try {
					ImLoginManager.getInstance(appContext).login(loginInfo.userId, loginInfo.voipId, loginInfo.voipToken, loginInfo.subAccountId, loginInfo.subAccountToken,
							ActionResolver.resolve(appContext, ".chat.initiator.action.IM_NEWS_RECIVE"),
							ActionResolver.resolve(appContext, ".chat.initiator.action.IM_NEWS_RECIVE_CIRCLE"),
							ActionResolver.resolve(appContext, ".chat.initiator.action.IM_NEWS_GROUP_RECIVE_CIRCLE"),
							new LoginCallback(this));
				} catch (Exception e) {
					// Reset so the next poll retries the login.
					loginRequested = 0;
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 登录聊天服务器
	 */
	public void login() {
		Log.e(TAG, "login");
		loggedIn = 1;

		// A second login() call only sets the flag and does not start another thread while one is
		// held.
		if (null == pollThread) {
			pollThread = new LoginPollThread();
			pollThread.running = true;
			pollThread.start();
		}
	}

	/**
	 * 从容联服务器上注销
	 */
	public void logout() {
		Log.e(TAG, "logout");
		loggedIn = 0;

		if (null != pollThread) {
			pollThread.running = false;
			pollThread = null;
		}
		// Cleared so the next login() can issue a fresh SDK login.
		loginRequested = 0;

		ImLoginManager sdk = ImLoginManager.getInstance(appContext);
		if (sdk != null) {
			Logger.log(TAG, "医生" + sdk.getLoginState());
			// The SDK logout is requested only when the reported state is 2; other states skip it.
			if (sdk.getLoginState() == 2) {
				Logger.log(TAG, "医生版解注册容联SDK");
				sdk.logout(new LogoutCallback(this));
			}
		}
	}

	/**
	 * 线程轮询
	 */
	private class LoginPollThread extends Thread {
		public volatile boolean running = false;

		@Override
		public void run() {
			while (running) {
				try {
					if (loggedIn == 1) {
						/**
						 * 每隔30秒检测一次状态，如果已经是没有登录的状态就再调一次登录接口
						 */

						int state = ImLoginManager.getInstance(appContext).getLoginState();
						// States 3 and 0 both trigger doLogin; any other state does nothing this
						// round.
						if (state == 3) {
							doLogin();
						} else if (state == 0) {
							doLogin();
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}

				try {
					// 30000 ms gives a 30-second interval. The sleep also runs after a failed
					// check.
					Thread.sleep(30000);
				} catch (Exception  e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class LocalBinder extends Binder {
		public ChatLoginService getService() {
			return ChatLoginService.this;
		}
	}
}
