/*
 * Drives periodic fetching of feedback replies. scheduleAlarm sets a repeating wake-up alarm aimed
 * at this receiver class, and register subscribes an instance through LocalBroadcastManager to the
 * feedback action and a login-status action. However a broadcast arrives, onReceive ignores its
 * action. If the current user is logged in, it reads the last stored reply ID from MessageDao and
 * passes it to FeedbackManager to query the server.
 */
package com.ralsadex.mhs.phone.user;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.db.MessageDao;
import com.ralsadex.mhs.phone.user.ui.FeedbackManager;

/**
 * 每隔一段时间抓取反馈回执信息的广播接收器。
 */
public class FeedbackReceiver extends BroadcastReceiver {

	private static final String TAG = "FeedbackReceiver";

	/** 广播触发触发的动作 */
	public static final String FEEDBACK_ACTION = "com.ralsadex.mhs.phone.ACTION_CATCH_FEEDBACK_MESSAGE";
	/** 反馈抓取的时间间隔(单位：毫秒。2小时) */
	public static final long REPEAT_INTERVAL = 2 * 60 * 60 * 1000;
	/** 首次启动延迟时间(单位：毫秒) */
	public static final long INITIAL_DELAY = 30 * 1000;

	@Override
	public void onReceive( Context context, Intent intent ) {
		// The action is never checked, so a login-status broadcast triggers the same fetch as the
		// alarm does.
		boolean isLogin = UserMgr.getCurrentUser( context ).loggedIn;
		Logger.debug( TAG, "FeedbackReceiver onReceive() action=" + intent.getAction() + ", login=" + isLogin );

		if( isLogin ) {
			// 先查询本地数据库库中上一条消息的msgID
			String messageId = MessageDao.getInstance( context ).getLastReplyId();
			Logger.debug( TAG, "FeedbackReceiver onReceive() lastReplyId=" + messageId );
			// 发送网络查询消息
			FeedbackManager.getInstance( context ).fetchServerMessages( messageId );
		}
	}

	/**
	 * 生成发送广播的激发器
	 */
	public static void scheduleAlarm( Context context ) {
		AlarmManager alarmManager = ( AlarmManager )context.getSystemService( Context.ALARM_SERVICE );
		Intent intent = new Intent( FEEDBACK_ACTION ).setClass( context, FeedbackReceiver.class );
		// Request code 0 with FLAG_UPDATE_CURRENT gives back the same PendingIntent on every call,
		// so calling scheduleAlarm again replaces the existing alarm instead of adding a second
		// one.
		PendingIntent pi = PendingIntent.getBroadcast( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
		// First fires 30,000 ms from now, then every 7,200,000 ms (two hours), waking the device
		// if it is asleep.
		alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INITIAL_DELAY, REPEAT_INTERVAL, pi );
	}

	/**
	 * 注册广播
	 */
	public static void register( Context context, FeedbackReceiver receiver ) {
		if( receiver != null ) {
			IntentFilter filter = new IntentFilter();
			filter.addAction( FeedbackReceiver.FEEDBACK_ACTION );
			filter.addAction( "com.ralsadex.mhs.phone.ACTION_LOGIN_STATUS_CHANGED" );
			LocalBroadcastManager.getInstance( context ).registerReceiver( receiver, filter );
		}
	}

	/**
	 * 取消注册广播
	 */
	public static void unregister( Context context, FeedbackReceiver receiver ) {
		if( receiver != null ) {
			LocalBroadcastManager.getInstance( context ).unregisterReceiver( receiver );
		}
	}
}
