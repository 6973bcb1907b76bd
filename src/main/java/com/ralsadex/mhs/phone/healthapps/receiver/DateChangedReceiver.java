/*
 * Watches the calendar day on each broadcast it receives. On the first broadcast of a new day it
 * resets the walk record with WalkDao.initWalk and sends the local ACTION_DATE_CHANGED that
 * WalkService listens for. The last seen date is static and is first taken when the class loads.
 */
package com.ralsadex.mhs.phone.healthapps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ralsadex.mhs.phone.db.dao.WalkDao;

import java.util.Calendar;

/**
 * 广播接收器：检测时间年月日发生变化时发送广播
 */
public class DateChangedReceiver extends BroadcastReceiver 
{		
	private static final String TAG = "DateChangedReceiver";
	private static int lastYear = Calendar.getInstance().get(Calendar.YEAR);
	private static int lastMonth = Calendar.getInstance().get(Calendar.MONTH);
	private static int lastDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

	private static DateChangedReceiver sInstance;
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// 获得Intent的操作
		String action = intent.getAction(); 
		Calendar calendar = Calendar.getInstance();
		
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH);
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);

		// 检测日期年月日发生变化时
	    if (curYear != lastYear || curMonth != lastMonth || curDay != lastDay) 
	    {	    	
			// 如果广播是改变日期的广播
			if(Intent.ACTION_DATE_CHANGED.equals(action))
			{
				Log.i(TAG, "DateChangedReceiver onReceive() ");
			}
			// 如果广播是改变时间的广播(每分钟发出一次广播)
			else if(Intent.ACTION_TIME_TICK.equals(action))
			{
				Log.i(TAG, "Intent.ACTION_TIME_TICK");
			}
			
  		    WalkDao walkDb = WalkDao.getInstance(context);
  		    walkDb.initWalk();

			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_DATE_CHANGED"));
			
			// 保存年月日最后的值
		    lastDay = curDay;
			lastMonth = curMonth;
			lastYear = curYear;
	    }
	}

	/**
	 * 动态注册广播接收器
	 */
	public static void register(Context context)
	{
		// sInstance stops repeated calls from registering twice; ACTION_TIME_TICK comes once a
		// minute and is delivered only to receivers registered in code.
		if(sInstance == null)
		{
			sInstance = new DateChangedReceiver();
			// 创建意图过滤器并添加Intent动作
		      IntentFilter dateFilter = new IntentFilter(); 
		      dateFilter.addAction(Intent.ACTION_TIME_TICK); 
		      // 注册广播接收器
		      context.registerReceiver(sInstance, dateFilter); 
		}
	}
	
	/**
	 * 动态解除广播接收器
	 */
	public static void unregister(Context context)
	{
		if(sInstance != null)
		{
			context.unregisterReceiver(sInstance);
			sInstance = null;
		}
	}
}
