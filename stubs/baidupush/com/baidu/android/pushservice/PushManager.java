package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Baidu push SDK's PushManager, which is not served. Nothing is sent anywhere:
 * startWork binds this device locally (a user id and channel id kept in the app's preferences)
 * and reports the binding to the app's push receiver (a FrontiaPushMessageReceiver registered for
 * ACTION_RECEIVE) like the SDK does; stopWork reports the unbinding.
 */
public class PushManager {

	/** Broadcast to the app's push receiver. */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String EXTRA_CONTENT = "content";
	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";

	private static final String PREFS = "baidu_push_local";
	private static boolean started;

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		String channelId = prefs.getString("channel_id", null);
		if (userId == null || channelId == null) {
			userId = Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000000L));
			channelId = Long.toString(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000000L));
			prefs.edit().putString("user_id", userId).putString("channel_id", channelId).commit();
		}
		started = true;
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_METHOD, METHOD_BIND);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		intent.putExtra("app_id", apiKey);
		intent.putExtra("user_id", userId);
		intent.putExtra("channel_id", channelId);
		intent.putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		started = false;
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_METHOD, METHOD_UNBIND);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		intent.putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static boolean isPushEnabled(Context context) {
		return started;
	}
}
