package com.ralsadex.mhs.phone;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

/**
 * Base of the app's Application classes: keeps the application context for code that has none
 * at hand (getAppContext).
 */
public class HealthApplication extends MultiDexApplication {

	private static Context appContext;

	/** Keeps the application context of app. */
	public static void setAppContext(Context app) {
		appContext = app.getApplicationContext() != null ? app.getApplicationContext() : app;
	}

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setAppContext(this);
	}
}
