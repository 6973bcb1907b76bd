package com.ralsadex.mhs.phone.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.mhs.phone.stats.EventLogger;

/**
 * Shares a page: added under its class name to the activity (BaseModulesActivity hands it the
 * activity results), it opens the system's share chooser with the title, text and link, and
 * removes itself when the chooser returns. Also logs share events.
 */
public class ActivityResultFragment extends Fragment {

	private static final int REQUEST_SHARE = 0x5a;
	private static Context appContext;

	public static void share(Activity activity, int containerId, int iconRes, String title, String content,
			String url, String id) {
		show(activity, containerId, title, content, url);
	}

	public static void share(Activity activity, int containerId, String imageUrl, String title, String content,
			String url, String id) {
		show(activity, containerId, title, content, url);
	}

	public static void showShare(Activity activity, int containerId, int iconRes, String title, String content,
			String url, String id) {
		show(activity, containerId, title, content, url);
	}

	public static void showShare(Activity activity, int containerId, String title, String subject, String content,
			Bitmap image) {
		show(activity, containerId, title, subject + "\n" + content, null);
	}

	public static void logEvent(String pageName, String eventId) {
		if (appContext != null) {
			EventLogger.getInstance(appContext).log(pageName, eventId, null);
		}
	}

	public static void trackEvent(String pageName, String eventId) {
		logEvent(pageName, eventId);
	}

	private static void show(Activity activity, int containerId, String title, String content, String url) {
		if (activity == null) {
			return;
		}
		appContext = activity.getApplicationContext();
		FragmentManager fm = activity.getFragmentManager();
		Fragment old = fm.findFragmentByTag(ActivityResultFragment.class.getName());
		if (old != null) {
			fm.beginTransaction().remove(old).commitAllowingStateLoss();
		}
		ActivityResultFragment f = new ActivityResultFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(content)) {
			text.append(content);
		}
		if (!TextUtils.isEmpty(url)) {
			text.append(text.length() > 0 ? "\n" : "").append(url);
		}
		args.putString("text", text.toString());
		f.setArguments(args);
		fm.beginTransaction().add(f, ActivityResultFragment.class.getName()).commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getActivity().getApplicationContext();
		if (savedInstanceState == null) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, getArguments().getString("title"));
			send.putExtra(Intent.EXTRA_TEXT, getArguments().getString("text"));
			try {
				startActivityForResult(Intent.createChooser(send, getArguments().getString("title")), REQUEST_SHARE);
			} catch (Exception e) {
				e.printStackTrace();
				remove();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		remove();
	}

	private void remove() {
		if (getFragmentManager() != null) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
