package com.ralsadex.mhs.phone.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The archives (case files) of consultations on the consultation server.
 */
public class CaseFileApi {

	public static final String ARCHIVE_URL = "http://api.consult.example:80/1/casefile/archive";

	/** Gets the archive: respondCode is the HTTP status (-1 unreachable), the bean null unless 200. */
	public interface ArchiveCallback {
		void onArchiveResult(Integer respondCode, CaseFileBean caseFileBean);
	}

	private final Context context;

	public CaseFileApi(Context context) {
		this.context = context;
	}

	/** Loads the archive with this id; the callback runs on the main thread. */
	public void requestArchive(long id, final ArchiveCallback callback) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		if (AppInfo.accessToken != null) {
			params.put("access_token", AppInfo.accessToken);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = HttpUtils.execute("GET", ARCHIVE_URL, null, params, null, null);
				final int code = r == null ? -1 : r.statusCode;
				CaseFileBean bean = null;
				if (code == 200) {
					try {
						bean = new Gson().fromJson(new String(r.body, "UTF-8"), CaseFileBean.class);
					} catch (Exception e) {
						bean = null;
					}
				}
				final CaseFileBean result = bean;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onArchiveResult(code, result);
					}
				});
			}
		}).start();
	}
}
