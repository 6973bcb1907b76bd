package com.ralsadex.mhs.phone.push;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The app's push front: init at start; the main screen registers itself while it is shown
 * (pushes then reach it), and unregisters when it goes away.
 */
public class PushManager2 {

	private static Context appContext;
	private static WeakReference<Activity> registered;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void register(Activity activity) {
		registered = new WeakReference<Activity>(activity);
	}

	public static void unregister() {
		registered = null;
	}

	/** The screen registered now, or null. */
	public static Activity getRegisteredActivity() {
		return registered == null ? null : registered.get();
	}

	public static Context getContext() {
		return appContext;
	}
}
