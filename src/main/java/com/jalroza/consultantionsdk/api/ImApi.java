package com.jalroza.consultantionsdk.api;

import com.google.gson.reflect.TypeToken;
import com.jalroza.consultantionsdk.api.listener.DownloadListener;
import com.jalroza.consultantionsdk.api.listener.HistoryListener;
import com.jalroza.consultantionsdk.api.listener.RecordUpdateListener;
import com.jalroza.consultantionsdk.api.listener.SessionInfoListener;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.phone.http.bean.ConsultResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Server calls of the consultation IM: submitting a new consultation (text, member, section and
 * up to three pictures) and fetching the pictures of one; for the IM chat helper, the records of a
 * doctor (kept as files, told to a DownloadListener) and the info and history of a group session.
 */
public class ImApi {

	/**
	 * Submits a consultation; the callback gets 200 and a ConsultResponse with the new id, or the
	 * HTTP status (-1 when the server can't be reached) and null.
	 */
	public void consult(String content, long memberId, int isLogin, long sectionId, String sectionName,
			List<String> images, final ServiceCallback callback) {
		final Map<String, String> p = ConsultationManager.params();
		p.put("content", content);
		p.put("memberId", String.valueOf(memberId));
		p.put("isLogin", String.valueOf(isLogin));
		p.put("sectionId", String.valueOf(sectionId));
		p.put("sectionName", sectionName);
		final List<String> names = new ArrayList<String>();
		final List<File> files = new ArrayList<File>();
		if (images != null) {
			for (String path : images) {
				names.add("image" + names.size());
				files.add(new File(path));
			}
		}
		ConsultationManager.run(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = HttpUtils.execute("POST", ConsultationManager.BASE_URL + "/create", null, p,
						names.toArray(new String[0]), files.toArray(new File[0]));
				final int code = r == null ? -1 : r.statusCode;
				final ConsultResponse answer = ConsultationManager.parse(r, 200, ConsultResponse.class);
				ConsultationManager.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(answer == null && code == 200 ? -1 : code, answer);
					}
				});
			}
		});
	}

	/** Downloads url into storePath/fileName; the listener is told the path either way. */
	public static void downloadImage(long consultationId, String url, String storePath, String fileName,
			DownloadListener listener) {
		keep("GET", url, null, new File(storePath, fileName), url, true, listener);
	}

	/** Submits a record (name, url) to the consultation id; the answer is kept at requestPath. */
	public static void submitRecord(long id, String recordName, String recordUrl, String requestPath,
			DownloadListener callback) {
		Map<String, String> p = ConsultationManager.params();
		p.put("id", String.valueOf(id));
		p.put("name", recordName);
		p.put("url", recordUrl);
		keep("POST", ConsultationManager.BASE_URL + "/record/submit", p, new File(requestPath), recordUrl, false,
				callback);
	}

	/** The records of a doctor (categories cateIds, comma-separated, in order), kept as a JSON file. */
	public static void queryRecords(int doctorUserId, String order, String cateIds, DownloadListener callback) {
		Map<String, String> p = ConsultationManager.params();
		p.put("doctorUserId", String.valueOf(doctorUserId));
		p.put("order", order);
		p.put("cateIds", cateIds);
		String url = ConsultationManager.BASE_URL + "/records";
		keep("GET", url, p, new File(AppInfo.appContext.getCacheDir(), "records_" + doctorUserId + ".json"), url, false,
				callback);
	}

	/** Downloads the record file at url (id, name) into the cache. */
	public static void requestRecords(String id, String name, String url, DownloadListener callback) {
		keep("GET", url, null, new File(new File(AppInfo.appContext.getCacheDir(), "records"), id + "_" + name), url,
				false, callback);
	}

	/** Tells the server that the doctor's records changed. */
	public static void sendRecordUpdate(long doctorUserId, final RecordUpdateListener callback) {
		final Map<String, String> p = ConsultationManager.params();
		p.put("doctorUserId", String.valueOf(doctorUserId));
		ConsultationManager.run(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = ConsultationManager.post("/record/update", p, null);
				final int code = r == null ? -1 : r.statusCode;
				ConsultationManager.post(new Runnable() {
					@Override
					public void run() {
						callback.onRecordUpdated(code);
					}
				});
			}
		});
	}

	/** The consultation of the group session groupId. */
	public static void requestSessionInfo(long groupId, final SessionInfoListener callback) {
		final Map<String, String> p = ConsultationManager.params();
		p.put("groupId", String.valueOf(groupId));
		ConsultationManager.run(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = ConsultationManager.get("/session", p);
				final int code = r == null ? -1 : r.statusCode;
				final ConsultMessage answer = ConsultationManager.parse(r, 200, ConsultMessage.class);
				ConsultationManager.post(new Runnable() {
					@Override
					public void run() {
						callback.onSessionInfo(code, answer);
					}
				});
			}
		});
	}

	/** pageSize messages of the group session from message startId on. */
	public static void fetchGroupHistory(long sessionId, int startId, int pageSize, final HistoryListener callback) {
		final Map<String, String> p = ConsultationManager.params();
		p.put("groupId", String.valueOf(sessionId));
		p.put("startId", String.valueOf(startId));
		p.put("pageSize", String.valueOf(pageSize));
		ConsultationManager.run(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = ConsultationManager.get("/session/messages", p);
				final int code = r == null ? -1 : r.statusCode;
				final List<ImMessage> answer = ConsultationManager.parse(r, 200, new TypeToken<ArrayList<ImMessage>>() {
				}.getType());
				ConsultationManager.post(new Runnable() {
					@Override
					public void run() {
						callback.onHistoryLoaded(code, answer);
					}
				});
			}
		});
	}

	/**
	 * Sends the request and keeps the answer in file; the listener gets url and the file's path (on failure null, or
	 * the path all the same when alwaysPath).
	 */
	private static void keep(final String method, final String requestUrl, final Map<String, String> p, final File file,
			final String url, final boolean alwaysPath, final DownloadListener listener) {
		ConsultationManager.run(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = HttpUtils.execute(method, requestUrl, null, p, null, null);
				boolean kept = false;
				if (r != null && r.statusCode == 200) {
					try {
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						try {
							out.write(r.body);
						} finally {
							out.close();
						}
						kept = true;
					} catch (Exception e) {
						file.delete();
					}
				}
				final String path = kept || alwaysPath ? file.getPath() : null;
				ConsultationManager.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageDownloaded(url, path);
					}
				});
			}
		});
	}
}
