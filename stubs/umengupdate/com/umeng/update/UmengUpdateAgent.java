package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.onlineconfig.OnlineConfigAgent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for Umeng update's UmengUpdateAgent (the SDK and its update server are not served).
 * When the system property mhs.server names the stand-in server, a check asks its version endpoint
 * (GET /1/versions/latest?channel=&versionCode= -> {versionCode, versionName, updateLog, url,
 * forced}) off the main thread: a versionCode above the installed one is an update, and "forced"
 * becomes the online parameter foredupgrade ("1"/"0"); an unreachable server reports
 * UpdateStatus.Timeout. Without the property it reports the version a test offered with
 * setOfferedUpdate, else UpdateStatus.No. An update is shown in the update dialog (when auto popup
 * is on), whose buttons go to the dialog listener; nothing is downloaded.
 */
public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;
	private static boolean autoPopup = true;
	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;
	private static UmengDownloadListener downloadListener;
	private static UpdateResponse offered;

	/** The version the next checks report (null: none). For tests. */
	public static void setOfferedUpdate(UpdateResponse response) {
		offered = response;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static boolean isUpdateOnlyWifi() {
		return updateOnlyWifi;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	public static void update(final Context context) {
		final String base = System.getProperty("mhs.server");
		if (base == null || base.length() == 0) {
			returned(context, offered != null && offered.hasUpdate ? UpdateStatus.Yes : UpdateStatus.No, offered);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("umeng-update") {
			@Override
			public void run() {
				int status;
				UpdateResponse response = null;
				try {
					response = ask(context, base);
					status = response.hasUpdate ? UpdateStatus.Yes : UpdateStatus.No;
				} catch (Exception e) {
					status = UpdateStatus.Timeout;
				}
				final int s = status;
				final UpdateResponse r = response;
				main.post(new Runnable() {
					@Override
					public void run() {
						returned(context, s, r);
					}
				});
			}
		}.start();
	}

	private static void returned(Context context, int status, UpdateResponse response) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(status, response);
		}
		if (status == UpdateStatus.Yes && autoPopup) {
			showUpdateDialog(context, response);
		}
	}

	private static UpdateResponse ask(Context context, String base) throws Exception {
		int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		String channel = "";
		try {
			Object c = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL");
			channel = c == null ? "" : c.toString();
		} catch (Exception e) {
			// no channel
		}
		String url = (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + "/1/versions/latest?channel="
				+ URLEncoder.encode(channel, "UTF-8") + "&versionCode=" + installed;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != 200) {
				throw new java.io.IOException("version check: " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			OnlineConfigAgent.getInstance().setConfigParam("foredupgrade", json.optBoolean("forced") ? "1" : "0");
			UpdateResponse response = new UpdateResponse(json.optInt("versionCode") > installed,
					json.optString("versionName", null), json.optString("updateLog", null), json.optString("url", null));
			response.size = json.optString("size", null);
			return response;
		} finally {
			conn.disconnect();
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int id = which == DialogInterface.BUTTON_POSITIVE ? UpdateStatus.Update
						: which == DialogInterface.BUTTON_NEUTRAL ? UpdateStatus.Ignore : UpdateStatus.NotNow;
				if (dialogListener != null) {
					dialogListener.onClick(id);
				}
			}
		};
		try {
			new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
					.setPositiveButton(android.R.string.ok, click)
					.setNeutralButton(android.R.string.no, click)
					.setNegativeButton(android.R.string.cancel, click).show();
		} catch (RuntimeException e) {
			// not a window context
		}
	}
}
