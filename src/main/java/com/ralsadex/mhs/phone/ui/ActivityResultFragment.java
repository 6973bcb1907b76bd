/*
 * Opens the system share chooser from a headless fragment and removes that fragment when the
 * chooser returns. The static share and showShare calls build the arguments (title, text joined
 * from content and link, and an optional cached JPEG path) and add a new fragment under the class
 * name as tag, first removing any one still attached. onCreate builds the ACTION_SEND intent from
 * those arguments and starts the chooser for a result; onActivityResult or a failed start removes
 * the fragment. Event logging reuses an application context kept from the last share.
 */
package com.ralsadex.mhs.phone.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ralsadex.mhs.phone.share.ShareImage;
import com.ralsadex.mhs.phone.stats.EventLogger;

import java.io.File;

/**
 * Shares a page: added under its class name to the activity (BaseModulesActivity hands it the
 * activity results), it opens the system's share chooser with the title, text and link, and
 * removes itself when the chooser returns. Also logs share events.
 */
public class ActivityResultFragment extends Fragment {

	private static final int REQUEST_SHARE = 0x5a;
	/**
	 * Set by show and onCreate and read by logEvent, so logEvent does nothing until a share has
	 * run in this process; the application context is kept so no activity is held.
	 */
	private static Context appContext;

	public static void share(Activity activity, int containerId, int iconRes, String title, String content,
			String url, String id) {
		// These overloads pass on only the title, content and link.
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

	/** Shares the image (saved as a JPEG in the cache and handed on through the app's FileProvider) with the text. */
	public static void showShare(Activity activity, int containerId, String title, String subject, String content,
			Bitmap image) {
		// One fixed file name in the cache, so each image share overwrites the previous image.
		File dir = new File(activity.getCacheDir(), "share");
		dir.mkdirs();
		File file = new File(dir, "share.jpg");
		ShareImage.saveAsJpeg(image, file);
		// Subject and content are joined by a newline into the text, and no link is added.
		show(activity, containerId, title, subject + "\n" + content, null, file);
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
		show(activity, containerId, title, content, url, null);
	}

	private static void show(Activity activity, int containerId, String title, String content, String url, File image) {
		if (activity == null) {
			return;
		}
		appContext = activity.getApplicationContext();
		FragmentManager fm = activity.getFragmentManager();
		// At most one share fragment stays attached, because the one under this tag is removed
		// before the new one is added.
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
			// The link goes on its own line only after non-empty content; for example, content
			// "Read this" and a link give "Read this", a newline, then the link, while empty
			// content gives the link alone.
			text.append(text.length() > 0 ? "\n" : "").append(url);
		}
		args.putString("text", text.toString());
		if (image != null) {
			args.putString("image", image.getPath());
		}
		f.setArguments(args);
		// commitAllowingStateLoss lets this run after the activity has saved its state, though
		// such a change is not kept in that saved state.
		fm.beginTransaction().add(f, ActivityResultFragment.class.getName()).commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getActivity().getApplicationContext();
		// When the fragment is recreated with saved state the chooser was already started, so it
		// is not launched again.
		if (savedInstanceState == null) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, getArguments().getString("title"));
			send.putExtra(Intent.EXTRA_TEXT, getArguments().getString("text"));
			String image = getArguments().getString("image");
			if (image != null) {
				// An image replaces the plain-text type; the authority must match the app's
				// FileProvider declared as package name plus ".share", and the read grant lets the
				// chosen app open the file.
				send.setType("image/jpeg");
				send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),
						getActivity().getPackageName() + ".share", new File(image)));
				send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			try {
				startActivityForResult(Intent.createChooser(send, getArguments().getString("title")), REQUEST_SHARE);
			} catch (Exception e) {
				e.printStackTrace();
				// With no chooser started, no result will come, so the fragment removes itself
				// here.
				remove();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, whatever its request or result code, ends the share.
		remove();
	}

	private void remove() {
		// getFragmentManager is null once the fragment is detached, and then there is nothing to
		// remove from.
		if (getFragmentManager() != null) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
