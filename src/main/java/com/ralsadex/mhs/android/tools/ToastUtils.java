/*
 * Shows short or long toasts from a text or a string resource. Every public method ends in toast,
 * and most of the show* names are plain aliases of show. toast switches to the application
 * context. It then shows the toast at once on the main thread, or posts it through one lazily
 * created main-looper Handler.
 */
package com.ralsadex.mhs.android.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: a call off the main thread is posted to it. A null context or an empty
 * text shows nothing.
 */
public class ToastUtils {

	private static Handler mainHandler;

	private ToastUtils() {
	}

	private static void toast(final Context context, final CharSequence text, final int duration) {
		if (context == null || text == null || text.length() == 0) {
			return;
		}
		// The posted Runnable keeps only the application context, so it does not hold the caller's
		// Activity. The given context is used when it has no application context.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, text, duration).show();
		} else {
			// The lock lets two background threads arrive here together while only one Handler is
			// created. The post below relies on mainHandler having been set inside this block.
			synchronized (ToastUtils.class) {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, text, duration).show();
				}
			});
		}
	}

	/**
	 * A null context yields null text, which toast then drops, so getText is never called on null.
	 */
	private static CharSequence text(Context context, int resId) {
		return context == null ? null : context.getText(resId);
	}

	public static void show(Context context, CharSequence text) {
		toast(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId) {
		toast(context, text(context, resId), Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, CharSequence text) {
		show(context, text);
	}

	public static void showShort(Context context, int resId) {
		show(context, resId);
	}

	public static void showToast(Context context, CharSequence text) {
		show(context, text);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}

	public static void showText(Context context, CharSequence text) {
		show(context, text);
	}

	public static void showToastResId(Context context, int resId) {
		show(context, resId);
	}

	public static void showLong(Context context, CharSequence text) {
		toast(context, text, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int resId) {
		toast(context, text(context, resId), Toast.LENGTH_LONG);
	}
}
