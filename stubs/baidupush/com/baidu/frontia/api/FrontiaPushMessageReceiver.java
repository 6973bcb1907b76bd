package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;

import java.util.List;

/**
 * Stand-in for the Baidu push SDK's FrontiaPushMessageReceiver, which is not served: turns the
 * broadcasts of the PushManager stand-in into the callbacks the app implements.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !PushManager.ACTION_RECEIVE.equals(intent.getAction())) {
			return;
		}
		String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
		int errorCode = intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, 0);
		String requestId = intent.getStringExtra("request_id");
		// Only bind, unbind, message and notification-click broadcasts reach a callback, so this
		// stub never calls onSetTags, onDelTags or onListTags, unlike the Baidu push SDK, which
		// reports the results of setting, deleting and listing tags through them.
		if (PushManager.METHOD_BIND.equals(method)) {
			onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), requestId);
		} else if (PushManager.METHOD_UNBIND.equals(method)) {
			onUnbind(context, errorCode, requestId);
		} else if (PushManager.METHOD_MESSAGE.equals(method)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra(PushManager.EXTRA_CONTENT));
		} else if (PushManager.METHOD_NOTIFICATION_CLICK.equals(method)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra(PushManager.EXTRA_CONTENT));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
