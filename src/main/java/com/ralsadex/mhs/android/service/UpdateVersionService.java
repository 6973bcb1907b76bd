/*
 * Downloads an app package, checks that it is this app signed with the installed app's signatures,
 * and then opens the system installer for it. onStartCommand starts a BackgroundTask whose worker
 * thread runs download, with a fallback to latestPackageUrl. The Runnable it returns calls finish
 * on the main thread. The downloading flag is set on start and cleared in finish, so any start in
 * between does nothing.
 */
package com.ralsadex.mhs.android.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;

import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.tools.AppInstallUtils;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.ToastUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the newest app package and opens the system installer with it. The package URL
 * comes with the start intent ({@link #EXTRA_URL}); without one the service asks the version
 * endpoint for it. Further starts while a download runs are ignored; the service stops itself
 * when done.
 */
public class UpdateVersionService extends Service {

	private static final String TAG = "UpdateVersionService";

	public static final String EXTRA_URL = "url";
	/** Answers {"url": "..."} with the newest package of the channel. */
	public static final String LATEST_VERSION_URL = "http://api.health.example:80/1/versions/latest";

	/**
	 * Only touched in onStartCommand and in finish, and both run on the main thread, so it needs
	 * no lock.
	 */
	private boolean downloading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!downloading) {
			downloading = true;
			// A null intent or a missing extra leaves url null, and download then asks
			// LATEST_VERSION_URL instead.
			final String url = intent != null ? intent.getStringExtra(EXTRA_URL) : null;
			new BackgroundTask() {
				@Override
				public Runnable doInBackground(Object[] args) {
					final File apk = download(url);
					// A Runnable is returned even when apk is null, so finish still clears the
					// flag and stops the service after a failed download.
					return new Runnable() {
						@Override
						public void run() {
							finish(apk);
						}
					};
				}
			}.start();
		}
		// After the process is killed the system does not recreate the service, so an interrupted
		// download is not resumed.
		return START_NOT_STICKY;
	}

	private File download(String url) {
		try {
			if (url == null) {
				url = latestPackageUrl();
			}
			if (url == null) {
				return null;
			}
			HttpResponse response = HttpUtils.execute("GET", url, null, null, null, null);
			if (response == null || response.statusCode != 200 || response.body == null) {
				Logger.error(TAG, "download " + url + ": " + response);
				return null;
			}
			// The package always goes to the same cache path, "update/<package name>.apk", and
			// each download overwrites the last one.
			File dir = new File(getCacheDir(), "update");
			dir.mkdirs();
			File apk = new File(dir, getPackageName() + ".apk");
			OutputStream out = new FileOutputStream(apk);
			try {
				out.write(response.body);
			} finally {
				out.close();
			}
			// A package with another name or other signatures is deleted and treated as a failed
			// download.
			if (!isSignedLikeThisApp(apk)) {
				Logger.error(TAG, "download " + url + ": package or signature mismatch");
				apk.delete();
				return null;
			}
			// The installer runs in another process, so the cached file is made readable by all.
			apk.setReadable(true, false);
			return apk;
		} catch (Exception e) {
			Logger.error(TAG, "download", e);
			return null;
		}
	}

	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// The two signature arrays must match element by element and in the same order, and an
			// empty archive list never matches.
			return installed.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private String latestPackageUrl() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// When the meta-data is absent, String.valueOf(null) sends the text "null" as the channel.
		params.put("channel", String.valueOf(AppInstallUtils.getMetaData(this, "UMENG_CHANNEL")));
		params.put("versionCode", String.valueOf(AppInstallUtils.getVersionCode(this)));
		HttpResponse response = HttpUtils.execute("GET", LATEST_VERSION_URL, null, params, null, null);
		if (response == null || response.statusCode != 200 || response.body == null) {
			return null;
		}
		JSONObject obj = new JSONObject(new String(response.body, "UTF-8"));
		String url = obj.optString("url", null);
		// An empty "url" is treated the same as a missing one.
		return url == null || url.length() == 0 ? null : url;
	}

	private void finish(File apk) {
		downloading = false;
		if (apk == null) {
			ToastUtils.show(this, "更新下载失败，请稍后重试");
		} else {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(install);
			} catch (RuntimeException e) {
				Logger.error(TAG, "install", e);
			}
		}
		// Stops after every attempt, so a later start begins a fresh download.
		stopSelf();
	}
}
