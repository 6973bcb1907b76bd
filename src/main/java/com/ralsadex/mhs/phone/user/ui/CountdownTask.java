/*
 * Timer task that posts message code 1 to the countdown handler on every run, so the button update
 * runs on the handler's looper thread.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Handler;

import java.util.TimerTask;

/**
 * 倒计时任务
 * 
 *
 */
class CountdownTask extends TimerTask {
	final PhoneModifyFragment fragment;
	final Handler handler;
	
	CountdownTask(PhoneModifyFragment fragment,Handler handler){
		this.fragment = fragment;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		
		handler.sendEmptyMessage(1);
    }
}
