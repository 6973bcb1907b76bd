/*
 * Runs per-module cleanup after the logged-in user changes. register subscribes an instance
 * through LocalBroadcastManager to the user-changed action, and onReceive creates each class named
 * in the clear_class_array resource by reflection and calls its clear method.
 */
package com.ralsadex.mhs.phone.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsadex.mhs.phone.IBaseLoginUserChange;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 用于接收发送过来的用户切换登录的广播
 *
 */
public class LoginUserChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive( Context context, Intent intent ) {
		// 用户切换之后的操作全部放在这里执行
		System.out.println("用户切换之后的操作全部放在这里执行");
		String[] classNames = context.getResources().getStringArray(R.array.clear_class_array);
		if (classNames != null && classNames.length > 0){
			// A single try wraps the whole loop, so the first missing or non-instantiable class
			// stops every class after it. A class that does not implement IBaseLoginUserChange
			// throws a ClassCastException that is not caught here.
			try {
				for (String clsName : classNames){
					Class<?> cls = Class.forName(clsName);
					// Each listed class needs an accessible no-argument constructor for
					// newInstance, the array order is the call order, and the int returned by
					// clear is discarded.
					IBaseLoginUserChange initer = (IBaseLoginUserChange)cls.newInstance();
					initer.clear(context);
				}
		 	} catch (ClassNotFoundException e) {
		 		e.printStackTrace();
		 	} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *注册广播
	 */
	public static void  register( Context context, LoginUserChangedReceiver receiver){
		if( receiver != null ) {
			IntentFilter filter = new IntentFilter();
			filter.addAction( "com.ralsadex.mhs.phone.ACTION_LOGIN_USER_CHANGED" );
			LocalBroadcastManager.getInstance( context ).registerReceiver( receiver, filter );
		}
	}

	/**
	 *取消注册广播
	 */
	public static void unregister( Context context, LoginUserChangedReceiver receiver){
		if( receiver != null ) {
			LocalBroadcastManager.getInstance( context ).unregisterReceiver( receiver );
		}
	}
}
