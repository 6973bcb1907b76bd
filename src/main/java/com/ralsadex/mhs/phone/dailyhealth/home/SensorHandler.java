/*
 * Runs the screen-off timing test for StepTestFragment by acting on the message codes posted to
 * the fragment's handler, which is an instance of this class. A poll every 500 ms turns screen
 * transitions into two messages. SCREEN_OFF stamps the start time. SCREEN_ON stamps the end time,
 * rates the counted sensor events, stores the result, and updates the fragment's view and step
 * counting.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.os.Build;
import android.os.Message;

import com.ralsadex.mhs.phone.messaging.ConfigLoader;
import com.ralsadex.mhs.phone.storage.PreferenceStore;

class SensorHandler extends ConfigLoader {
	final StepTestFragment fragment;
	
	SensorHandler(StepTestFragment fragment, Object owner) {
		super(owner);
		this.fragment = fragment;
	}
	
	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
			case StepTestFragment.MSG_POLL_SCREEN: // poll the screen state
				fragment.screenOn = fragment.isScreenOn(fragment.getActivity());
				// A message is posted only when the state changes, so a screen that stays off or
				// on gives no repeated stamps. The poll re-posts itself regardless, until the
				// fragment's onDestroy removes it.
				if (fragment.lastScreenOn != fragment.screenOn) {
					if (fragment.screenOn) {
						fragment.handler.sendEmptyMessage(StepTestFragment.MSG_SCREEN_ON);
					}
					else  {
						fragment.handler.sendEmptyMessage(StepTestFragment.MSG_SCREEN_OFF);
					}
				}
				fragment.lastScreenOn = fragment.screenOn;
				fragment.handler.sendEmptyMessageDelayed(StepTestFragment.MSG_POLL_SCREEN, 500);
				
				break;
			case StepTestFragment.MSG_SCREEN_ON: // screen turned on: finish the measurement
				fragment.endTime = System.currentTimeMillis();
				int tier = fragment.computeSpeedTier();
				// The slow tier 2 is stored as 0 and tiers 0 and 1 as 1.
				PreferenceStore.getInstance(fragment.getActivity(), "health_tools_config").put(
						"key_sensor_supported", (tier==2?0:1));
				PreferenceStore.getInstance(fragment.getActivity(), "health_tools_config").put(
						"key_system_version_incremental", Build.VERSION.INCREMENTAL);
				// Clearing the count lets a later off/on cycle measure afresh. readingDone must be
				// true before updateView, which shows the start layout while it is false.
				fragment.eventCount = 0;
				
				fragment.readingDone = true;
				fragment.updateView(tier);
				fragment.enableStepCounting(tier);
				break;
			case StepTestFragment.MSG_SCREEN_OFF: // screen turned off: start the measurement
				fragment.startTime = System.currentTimeMillis();
				break;
			default:
				break;
		}
	}
}
