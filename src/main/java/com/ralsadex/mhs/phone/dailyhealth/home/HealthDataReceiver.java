/*
 * Turns health broadcasts into refresh messages for one daily detail page.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;

class HealthDataReceiver extends BroadcastReceiver {

	final EverydayHealthDetailFragment outer;

	HealthDataReceiver(EverydayHealthDetailFragment outer) {
		this.outer = outer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A config change affects every page, so both the step and sleep refreshes are queued
		// without checking which walk it is.
		if ("com.ralsadex.mhs.phone.healthapps.ACTION_WALK_CONFIG_CHANGED".equals(intent.getAction())) {
			outer.handler.sendEmptyMessage(EverydayHealthDetailFragment.MSG_REFRESH_STEPS);
			outer.handler.sendEmptyMessage(EverydayHealthDetailFragment.MSG_REFRESH_SLEEP);
		} else {
			Walk walk = outer.getWalk();
			// Every other action must carry an "extra_walk" parcel. Only a parcel whose id equals
			// this page's walk triggers a refresh.
			Walk changedWalk = intent.getParcelableExtra("extra_walk");
			if (changedWalk.getId() == walk.getId()) {
				// A sleep change refreshes only the sleep view, and a step change only the steps.
				// Any other action with a matching walk queues nothing.
				if ("com.ralsadex.mhs.phone.healthapps.ACTION_SLEEP_DATA_CHANGED".equals(intent.getAction())) {
					outer.handler.sendEmptyMessage(EverydayHealthDetailFragment.MSG_REFRESH_SLEEP);
				} else if ("com.ralsadex.mhs.phone.healthapps.ACTION_STEP_DATA_CHANGED".equals(intent.getAction())) {
					outer.handler.sendEmptyMessage(EverydayHealthDetailFragment.MSG_REFRESH_STEPS);
				}
			}
		}
	}

}
