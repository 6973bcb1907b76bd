/*
 * Starts the EMR launch activity for the current user, passing that user's id as the int extra
 * userId.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;

public class EMRLauncher
{
	public static void launch(Context context)
	{
		UserInfo user = UserMgr.getCurrentUser(context);
		Intent intent = new Intent(context, EMRLaunchAct.class);
		// A null current user or a null userId would throw here.
		intent.putExtra("userId", user.userId.intValue());
		context.startActivity(intent);
	}

	private static final String PREFS_NAME = "emr";
	private static final String FIRST_LAUNCH_KEY = "first";
}
