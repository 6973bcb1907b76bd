/*
 * Initialises the user module: it sets up UserMgr, then creates a feedback receiver and a
 * user-changed receiver, registers both locally and schedules the repeating feedback alarm.
 */
package com.ralsadex.mhs.phone.user;

import android.content.Context;

import com.ralsadex.mhs.phone.IBaseProgramInit;
import com.ralsadex.mhs.phone.UserMgr;

/**
 * 用户模块初始化类，实现IBaseProgramInit接口
 *
 */
public class UserInitHelper implements IBaseProgramInit {

	/** 每隔一段时间（2小时）抓取反馈回执信息的广播接收器。 */
	private FeedbackReceiver feedbackReceiver;
	/** 用于接收切换用户的操作之后的广播接收广播 */
	private LoginUserChangedReceiver loginUserChangedReceiver;

	@Override
	public int init( Context context ) {
		System.out.println( "UserInitHelper初始化" );
		// UserMgr is set up first because FeedbackReceiver.onReceive reads the current user from
		// it.
		UserMgr.init( context );

		feedbackReceiver = new FeedbackReceiver();
		loginUserChangedReceiver = new LoginUserChangedReceiver();

		// 启动反馈监控服务
		FeedbackReceiver.register( context, feedbackReceiver );
		FeedbackReceiver.scheduleAlarm( context );
		// 切换用户同步数据操作的广播
		LoginUserChangedReceiver.register( context,loginUserChangedReceiver );
		return 1;
	}
}
