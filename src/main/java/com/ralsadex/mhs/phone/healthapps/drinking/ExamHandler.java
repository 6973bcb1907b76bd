/*
 * Handler that, for a MSG_REFRESH message, sets the fragment's wave view level to the summed drink
 * history; other message codes are ignored. The no-argument Handler constructor binds it to the
 * creating thread's looper.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;

class ExamHandler extends Handler {

	final DrinkingFragment2 f;

	ExamHandler(DrinkingFragment2 f) {
		super();
		this.f = f;
    }
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case DrinkingFragment2.MSG_REFRESH:
			f.waveView.setWaterLevel(CommonUtils.sumHistory(f.drink.getHistory()), false);
			break;
		}
	}
}
