/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (the SDK is not served): the
 * map stand-in needs no native engine, so initializing only records the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context applicationContext) {
		context = applicationContext;
	}

	public static boolean isInitialized() {
		return context != null;
	}
}
