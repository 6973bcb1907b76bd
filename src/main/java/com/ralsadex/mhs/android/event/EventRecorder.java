package com.ralsadex.mhs.android.event;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.Logger;

/**
 * Records that a user event happened: each event name keeps a count and the time it last
 * happened, in the app's preferences (kept once AppInfo.appContext is set).
 */
public class EventRecorder {

	private static final String TAG = "EventRecorder";
	private static final String PREFS = "event_recorder";

	public static final String LOGIN = "login";

	private EventRecorder() {
	}

	public static void record(String event) {
		record(AppInfo.appContext, event);
	}

	public static synchronized void record(Context context, String event) {
		Logger.d(TAG, "event " + event);
		if (context == null || event == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putInt(event + "_count", prefs.getInt(event + "_count", 0) + 1)
				.putLong(event + "_last", System.currentTimeMillis()).commit();
	}

	/** How often the event was recorded. */
	public static int getCount(Context context, String event) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(event + "_count", 0);
	}
}
