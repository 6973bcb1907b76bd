package com.ralsadex.mhs.phone.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;
import com.ralsadex.mhs.phone.http.bean.casefile.UploadResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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

	/** A patient's archives: errCode is the HTTP status (-1 unreachable), the list null unless 200. */
	public interface ListCallback {
		void onResult(Integer errCode, List<CaseFileBean> data);
	}

	/** An archive looked up by its id (as a string): as {@link ArchiveCallback}. */
	public interface DetailCallback {
		void onResult(Integer errCode, CaseFileBean data);
	}

	/** Saving a consultation as a case file: code is the HTTP status (-1 unreachable), the result null unless 200. */
	public interface Callback {
		void onUploaded(Integer code, UploadResult result);
	}

	public static final String LIST_URL = "http://api.consult.example:80/1/casefile/list";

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

	/** The archive with this id; the callback runs on the main thread. */
	public void queryCaseFile(String id, final DetailCallback callback) {
		requestArchive(Long.parseLong(id), new ArchiveCallback() {
			@Override
			public void onArchiveResult(Integer respondCode, CaseFileBean caseFileBean) {
				callback.onResult(respondCode, caseFileBean);
			}
		});
	}

	/** One page (1-based) of the patient's archives; the callback runs on the main thread. */
	public void getCaseFiles(long patientId, int page, int size, final ListCallback callback) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("patientId", String.valueOf(patientId));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		if (AppInfo.accessToken != null) {
			params.put("access_token", AppInfo.accessToken);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = HttpUtils.execute("GET", LIST_URL, null, params, null, null);
				final int code = r == null ? -1 : r.statusCode;
				List<CaseFileBean> list = null;
				if (code == 200) {
					try {
						list = new ArrayList<CaseFileBean>(Arrays.asList(
								new Gson().fromJson(new String(r.body, "UTF-8"), CaseFileBean[].class)));
					} catch (Exception e) {
						list = null;
					}
				}
				final List<CaseFileBean> result = list;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(code, result);
					}
				});
			}
		}).start();
	}

	/**
	 * Saves the consultation consultId as a case file of the logged-in doctor (the server fills it
	 * from the consultation); the callback runs on the main thread.
	 */
	public void upload(String consultId, final Callback callback) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("consultId", consultId);
		UserInfo user = UserMgr.getCurrentUser();
		if (user != null && user.userId != null) {
			params.put("doctorUserId", String.valueOf(user.userId));
		}
		if (AppInfo.accessToken != null) {
			params.put("access_token", AppInfo.accessToken);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = HttpUtils.execute("POST", ARCHIVE_URL, null, params, null, null);
				final int code = r == null ? -1 : r.statusCode;
				UploadResult result = null;
				if (code == 200) {
					try {
						result = new Gson().fromJson(new String(r.body, "UTF-8"), UploadResult.class);
					} catch (Exception e) {
						result = null;
					}
				}
				final UploadResult uploaded = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onUploaded(code, uploaded);
					}
				});
			}
		}).start();
	}
}
