/*
 * Web viewer for the online shop, which keeps the web cookies in step with the app's login state.
 * onCreate registers LoginStatusReceiver for login, logout and status-change broadcasts.
 * requestLogin saves the page in pendingUrl and opens the login screen. After login, the receiver
 * logs into the shop, and LoginResultCallback stores the returned cookies and loads the saved
 * page. Cookies come from an intent extra, from that callback, or are wiped on logout and in
 * onDestroy.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.user.ui.UserCenterNavigator;
import com.ralsadex.user.v2.svc.UserActions;

import java.util.HashMap;
import java.util.Map;

/**
 * Show the online shop website.
 *
 */
public class ShopOnlineWebViewer extends OnlineWebViewer{
	/**
	 * Intent extra key for a cookie string passed in along with the URL.
	 */
	public static String cookieExtraKey= "cookie"; 
	protected String cookieValue;
	/**
	 * Page that was waiting for login. It is set by requestLogin and cleared once the shop login
	 * result arrives.
	 */
	String pendingUrl = null;
	private BroadcastReceiver loginReceiver = new LoginStatusReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerLoginReceiver();
	}
	
	private void registerLoginReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UserActions.ACTION_LOGIN);
		intentFilter.addAction(UserActions.ACTION_LOGOUT);
		intentFilter.addAction("com.ralsadex.mhs.phone.ACTION_LOGIN_STATUS_CHANGED");
		// Registered on the local broadcast manager, so only broadcasts sent within this app reach
		// it.
		LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, intentFilter);
	}
	@Override
	protected void loadPage() {
		// Shop API urls get the device parameter appended.
		Intent intent = getIntent();
		url = intent.getStringExtra(urlExtraKey);
		cookieValue = intent.getStringExtra(cookieExtraKey);
		if(url.contains("store.example")){
			if(url.contains("?")){
				url = url + "&device=android";
			}
			else{
				url = url + "?device=android";
			}
		}
		// The cookie is set before loadUrl, so the first request already carries it.
		if(!TextUtils.isEmpty(cookieValue))
			setCookies(this, url, cookieValue);
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", webView.getUrl());
			webView.loadUrl(url);
		}
	}
	
	public void setCookies(Context context, String url, String value) {
		// The cookie string is split on ";" and each part is set on its own for the URL: "a=1;b=2"
		// gives two setCookie calls.
		String[] cookies = value.split(";");
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		for (int i = 0; i < cookies.length; i++) {
			cookieManager.setCookie(url, cookies[i]);
		}
		// Writes the cookie store out so the web view sees the new cookies.
		CookieSyncManager.getInstance().sync();
	}

	public void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Removes every cookie in the web view cookie store, not only the shop's.
		cookieManager.removeAllCookie();
	
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cookies are wiped when the viewer closes, so a shop session does not carry over to the
		// next viewer.
		clearCookies(this);
		try {
			// Any exception from unregistering is ignored.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void requestLogin(String url) {
		// Saved so that LoginStatusReceiver can open this page after a successful login.
		pendingUrl = url;
		UserCenterNavigator.openLogin(this);
	}
}
