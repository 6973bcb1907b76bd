package com.ralsadex.mhs.phone.http;

import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BaseService;
import com.ralsadex.mhs.android.service.ServiceTask;
import com.ralsadex.mhs.android.tools.AppInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the newest version of a channel (GET LATEST_URL with channel and
 * versionName; answer {versionCode, versionName, url, forced}). A newer versionName than the
 * one sent is a new version; forced says it must be installed.
 */
public class VersionHttpService extends BaseService {

	static final String LATEST_URL = "http://api.health.example:80/1/versions/latest";

	/** Status (200 ok, 404 unreachable), whether a newer version exists and whether it is forced. */
	public interface VersionCallback {
		void onResult(Integer statusCode, boolean hasNewVersion, boolean forced);
	}

	public void checkVersion(String channelId, String versionName, VersionCallback callback) {
		execute(new CheckTask(callback, channelId, versionName));
	}

	/** True when version a (dotted numbers) is above b. */
	static boolean isNewer(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0;
			int q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static class CheckTask extends ServiceTask {
		CheckTask(VersionCallback callback, String channelId, String versionName) {
			super(callback, channelId, versionName);
		}

		@Override
		public Runnable doWork(Object[] args) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("channel", (String) args[1]);
			params.put("versionName", (String) args[2]);
			HttpResponse res = AppInfo.request(LATEST_URL, params);
			int code = res == null ? 404 : res.statusCode;
			boolean newer = false;
			boolean forced = false;
			if (code == 200) {
				try {
					JSONObject answer = new JSONObject(new String(res.body, "UTF-8"));
					String latest = answer.optString("versionName", "");
					newer = latest.length() > 0 && isNewer(latest, (String) args[2]);
					forced = newer && answer.optBoolean("forced");
				} catch (Exception e) {
					code = 201;
				}
			}
			return new ResultRunnable(VersionCallback.class, args[0], code, newer, forced);
		}
	}
}
