/*
 * Turns local broadcasts into messages on the fragment's updateHandler. A date change posts
 * MSG_REFRESH_DATE, and a walk config change posts both step and sleep refreshes. Sleep or step
 * data changes post a refresh only when the broadcast walk has the same date millis as the
 * selected walk.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;

class WalkDataReceiver extends BroadcastReceiver{
	final EverydayHealthFragment fragment;

	WalkDataReceiver(EverydayHealthFragment frag){
		this.fragment = frag;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// The date action is matched ignoring case; the other actions are matched exactly.
		if("com.ralsadex.mhs.phone.healthapps.ACTION_DATE_CHANGED".equalsIgnoreCase(intent.getAction())){
			fragment.updateHandler.sendEmptyMessage(EverydayHealthFragment.MSG_REFRESH_DATE);
		}
		else if("com.ralsadex.mhs.phone.healthapps.ACTION_WALK_CONFIG_CHANGED".equals(intent.getAction())){
			fragment.updateHandler.sendEmptyMessage(EverydayHealthFragment.MSG_REFRESH_STEP);
			fragment.updateHandler.sendEmptyMessage(EverydayHealthFragment.MSG_REFRESH_SLEEP);
		}
		else{
			Walk walk = fragment.getSelectedWalk();
			Walk data = intent.getParcelableExtra("extra_walk");
			// Updates for other days are dropped, so only the walk on screen triggers a redraw.
			if(null != walk && data.getDateMillis() == walk.getDateMillis()){
				if ("com.ralsadex.mhs.phone.healthapps.ACTION_SLEEP_DATA_CHANGED".equals(intent.getAction())) {
					fragment.updateHandler.sendEmptyMessage(EverydayHealthFragment.MSG_REFRESH_SLEEP);
				}
				else if ("com.ralsadex.mhs.phone.healthapps.ACTION_STEP_DATA_CHANGED".equals(intent.getAction())) {
					fragment.updateHandler.sendEmptyMessage(EverydayHealthFragment.MSG_REFRESH_STEP);
				}
			}
		}
	}
	
}
