package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Baidu push SDK's PushManager, which is not served. Nothing is sent anywhere:
 * startWork binds this device locally (a user id and channel id kept in the app's preferences)
 * and reports the binding to the app's push receiver (a FrontiaPushMessageReceiver registered for
 * ACTION_RECEIVE) like the SDK does; stopWork reports the unbinding. A message or a notification
 * click given to deliverMessage / deliverNotificationClick (by a test) reaches the same receiver.
 */
public class PushManager {

	/** Broadcast to the app's push receiver. */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String EXTRA_CONTENT = "content";
	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";
	public static final String METHOD_MESSAGE = "method_message";
	public static final String METHOD_NOTIFICATION_CLICK = "method_notification_click";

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
		Intent intent = toReceiver(context, METHOD_BIND);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		intent.putExtra("app_id", apiKey);
		intent.putExtra("user_id", userId);
		intent.putExtra("channel_id", channelId);
		intent.putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		started = false;
		Intent intent = toReceiver(context, METHOD_UNBIND);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		intent.putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	/** A pass-through message arrives, with its custom content (JSON text or null). */
	public static void deliverMessage(Context context, String message, String customContent) {
		Intent intent = toReceiver(context, METHOD_MESSAGE);
		intent.putExtra("message", message);
		intent.putExtra(EXTRA_CONTENT, customContent);
		context.sendBroadcast(intent);
	}

	/** The user taps a pushed notification. */
	public static void deliverNotificationClick(Context context, String title, String description, String customContent) {
		Intent intent = toReceiver(context, METHOD_NOTIFICATION_CLICK);
		intent.putExtra("title", title);
		intent.putExtra("description", description);
		intent.putExtra(EXTRA_CONTENT, customContent);
		context.sendBroadcast(intent);
	}

	public static boolean isPushEnabled(Context context) {
		return started;
	}

	private static Intent toReceiver(Context context, String method) {
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_METHOD, method);
		return intent;
	}
}
