/*
 * Registers one EMRUserStateChgReceiver with the app-local LocalBroadcastManager for login, logout
 * and login-status-changed broadcasts, so sign-in events can start a member refresh.
 */
package com.ralsadex.mhs.phone.emr.init;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsadex.mhs.phone.IBaseProgramInit;
import com.ralsadex.user.v2.svc.UserActions;

public class EMRModuleInitHelper implements IBaseProgramInit
{
	private final static String TAG = "EMRModuleInitHelper";

	@Override
	public int init(Context context)
	{
		// a. 监听用户登录状态，以便在临时档案和真实档案间切换
		final EMRUserStateChgReceiver userReceiver = new EMRUserStateChgReceiver();
		final IntentFilter userFilter = new IntentFilter();
		userFilter.addAction(UserActions.ACTION_LOGIN);
		userFilter.addAction(UserActions.ACTION_LOGOUT);
		userFilter.addAction("com.ralsadex.mhs.phone.ACTION_LOGIN_STATUS_CHANGED");
		LocalBroadcastManager.getInstance(context).registerReceiver(userReceiver, userFilter);

		return 1;
	}

}
