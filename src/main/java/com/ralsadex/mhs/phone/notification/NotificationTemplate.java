/*
 * Supplies the content and behaviour that NotificationMgr reads when it posts a notification.
 * Title, text, onDismiss and onClick must be provided. The rest default to no ticker, auto-cancel,
 * the app icon for both icons, the manager's own sound and vibration rather than system defaults,
 * and an alert only on the first show.
 */
package com.ralsadex.mhs.phone.notification;

import android.content.Context;
import android.os.Parcelable;

import com.ralsadex.mhs.android.tools.AppInstallUtils;

import java.util.ArrayList;

/**
 * 通知消息模板。用于 {@link com.ralsadex.mhs.phone.notification.NotificationMgr } 来实现通知消息功能。
 * 
 */
public abstract class NotificationTemplate {
	/**
	 * An empty ticker is skipped by the manager, so no ticker is set.
	 */
	public String getTicker(Context context, ArrayList<? extends Parcelable> pending){
		return "";
	}

	public abstract String getTitle(Context context, ArrayList<? extends Parcelable> pending);
	
	public abstract String getText(Context context, ArrayList<? extends Parcelable> pending);
	
	public boolean isAutoCancel(Context context, ArrayList<? extends Parcelable> pending){
		return true;
	}
	
	public int getSmallIconRes(Context context, ArrayList<? extends Parcelable> pending){
		return AppInstallUtils.getAppIconRes(context);
	}
	
	public int getLargeIconRes(Context context, ArrayList<? extends Parcelable> pending){
		return AppInstallUtils.getAppIconRes(context);
	}
	
	public boolean isUseDefaults(){
		return false;
	}
	
	/**
	 * The manager multiplies this by 1000, so the default stops sound and vibration after 3000 ms.
	 */
	public int getIntervalSeconds(){
		return 3;
	}
	
	public boolean isRepeatable(){
		return false;
	}
	
	/**
	 * 通知消息被清除时，会回调onDismiss()方法。
	 */
	public abstract void onDismiss(Context context, ArrayList<? extends Parcelable> pending);
	/**
	 * 在用户点击通知列表中的通知消息时，会回调onClick()方法。
	 */
	public abstract void onClick(Context context, ArrayList<? extends Parcelable> pending);
}
