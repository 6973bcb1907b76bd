package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;

/**
 * To response for the login status.
 *
 */
class LoginStatusReceiver extends BroadcastReceiver {
	final ShopOnlineWebViewer viewer;
	
	LoginStatusReceiver(ShopOnlineWebViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reacts to login, logout and status-change broadcasts alike. A VIP with a pending url
		// triggers a shop login; a non-VIP user has all web cookies cleared.
		UserInfo currentUser = UserMgr.getCurrentUser();
		
		// if a url is waiting for login, log in to the shop and load it
		if (currentUser.loggedIn && viewer.pendingUrl != null) {
			new ShopLoginWorker(viewer).login(viewer.pendingUrl, new LoginResultCallback(this));
		}
		// if not vip we need clear the related cookie in the web
		if (!currentUser.loggedIn) {
			Log.d("debug", "tui");
			viewer.clearCookies(context);
		}
	}
}
