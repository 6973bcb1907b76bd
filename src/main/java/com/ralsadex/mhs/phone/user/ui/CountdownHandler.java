/*
 * Updates the send-code button on each tick message from the countdown task. Each message with
 * what equal to 1 decrements the fragment's countdown and shows the retry label followed by the
 * remaining seconds. When the count drops below 1, it resets to COUNTDOWN_SECONDS, cancels the
 * timer and re-enables the button.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.mhs.phone.modules.R;

import java.util.Timer;

/**
 * 剩余时间回调
 */
class CountdownHandler extends Handler {
	final PhoneModifyFragment fragment;
	final Timer timer;
	
	CountdownHandler(PhoneModifyFragment fragment, Timer timer){
		this.fragment = fragment;
		this.timer = timer;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try{
			switch (msg.what) {
			case    1:		
				-- fragment.countdown;
				
				if(fragment.countdown <1)	{
					fragment.countdown = PhoneModifyFragment.COUNTDOWN_SECONDS;
					timer.cancel();
					fragment.sendCodeButton.setText(fragment.getResources().getString(R.string.user_verify_fetch_agein));
					fragment.sendCodeButton.setEnabled(true);
				}
				else	{
			        StringBuilder builder = new StringBuilder(fragment.getResources().getString(R.string.user_verify_fetch_agein));
			        String remain = "(" + fragment.countdown + ")";
			        builder.append(remain);
					fragment.sendCodeButton.setText(builder);
				}				
			}
		}catch (Exception e) {
		}		
		super.handleMessage(msg);
	}
}
