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
		call("GET", ARCHIVE_URL, params, CaseFileBean.class, new Answer<CaseFileBean>() {
			@Override
			public void onAnswer(int code, CaseFileBean bean) {
				callback.onArchiveResult(code, bean);
			}
		});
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
		call("GET", LIST_URL, params, CaseFileBean[].class, new Answer<CaseFileBean[]>() {
			@Override
			public void onAnswer(int code, CaseFileBean[] beans) {
				callback.onResult(code, beans == null ? null : new ArrayList<CaseFileBean>(Arrays.asList(beans)));
			}
		});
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
		call("POST", ARCHIVE_URL, params, UploadResult.class, new Answer<UploadResult>() {
			@Override
			public void onAnswer(int code, UploadResult result) {
				callback.onUploaded(code, result);
			}
		});
	}

	private interface Answer<T> {
		void onAnswer(int code, T data);
	}

	/**
	 * Sends the request on its own thread and answers on the main thread with the HTTP status (-1
	 * unreachable) and the body decoded as type (null unless 200 and readable).
	 */
	private static <T> void call(final String method, final String url, final Map<String, String> params, final Class<T> type,
			final Answer<T> answer) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = HttpUtils.execute(method, url, null, params, null, null);
				final int code = r == null ? -1 : r.statusCode;
				T decoded = null;
				if (code == 200) {
					try {
						decoded = new Gson().fromJson(new String(r.body, "UTF-8"), type);
					} catch (Exception e) {
						decoded = null;
					}
				}
				final T data = decoded;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(code, data);
					}
				});
			}
		}).start();
	}
}
