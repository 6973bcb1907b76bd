/*
 * Starts an EmrSync member refresh when a broadcast arrives while a user with a positive id is
 * signed in. loginHandled keeps a second refresh from starting until EMRUserStateCallback clears
 * the flag.
 */
package com.ralsadex.mhs.phone.emr.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.emr.sync2.EmrSync;

/**
 * 用户状态变更监听器
 */
public class EMRUserStateChgReceiver extends BroadcastReceiver
{

	/**
	 * Package-private so EMRUserStateCallback can reset it; true while a refresh started here has
	 * not yet reported back.
	 */
	boolean loginHandled = false;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The intent's action is not read: any registered broadcast starts a refresh if the
		// current user id is positive and none is pending.
		if (UserMgr.getCurrentUser(context).userId > 0L && !loginHandled)
		{
			loginHandled = true;
			EmrSync refresher = new EmrSync();
			refresher.setListener(new EMRUserStateCallback(this));
			refresher.refreshMembers();

		}
	}

}
