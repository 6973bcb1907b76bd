/*
 * Broadcast receiver that rebuilds the current member through InitDBTool.initCurrentMember on
 * every broadcast, whatever the intent's action or extras.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @description 登入登出接收器
 */
public class LogInOutReceiver extends BroadcastReceiver
{
    private static final String TAG = LogInOutReceiver.class.getSimpleName();
    
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		InitDBTool.initCurrentMember(context);
	}

	
}
