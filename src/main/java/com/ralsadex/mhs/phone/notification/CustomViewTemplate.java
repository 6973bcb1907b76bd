package com.ralsadex.mhs.phone.notification;

import android.content.Context;
import android.widget.RemoteViews;

/**
 * A notification template that shows its own view instead of title and text
 * ({@link NotificationMgr} sets it as the notification's content).
 */
public abstract class CustomViewTemplate extends NotificationTemplate {
	public abstract RemoteViews getContentView(Context context);
}
