/*
 * Runs feedback sends and reply fetches on a background queue and hands each result back on the
 * main thread. Both methods queue onto one static single-thread executor that every instance
 * shares, so requests run one at a time in the order they were made. Each builds its parameters
 * through put, which skips null and empty values, and makes a blocking request. It then posts the
 * status and any parsed data to the main-looper handler. A missing response counts as 404, and
 * neither callback is required.
 */
package com.ralsadex.mhs.phone.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.http.bean.feedback.FeedbackRequest;
import com.ralsadex.mhs.phone.http.bean.message.FeedbackComment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Feedback to the service team: sends one feedback with its images (POST FEEDBACK_URL, multipart,
 * files as "file0".."file4") and fetches the replies newer than a reply id (GET REPLIES_URL, a JSON
 * array of FeedbackComment). Callbacks run on the main thread.
 */
public class FeedbackHttpService {

	public static final String FEEDBACK_URL = "http://api.service.example:80/1/feedback";
	public static final String REPLIES_URL = "http://api.service.example:80/1/feedback/replies";

	/**
	 * Static and single-threaded, so a send and a later fetch, even from different instances,
	 * never overlap and finish in call order.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * Posts results to the main looper, so callbacks run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Result of sending: the status and the local id of the message that was sent. */
	public interface MessageSendCallback {
		/**
		 * messageId is the request's own local id returned unchanged, not an id from the server.
		 */
		void onResult(Integer errorCode, Long messageId);
	}

	/** Replies fetched from the server; an empty list when there are none. */
	public interface MessageListCallback {
		void onMessagesLoaded(Integer rcode, List<FeedbackComment> msgList);
	}

	public void submitFeedback(final FeedbackRequest request, final MessageSendCallback callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				put(params, "access_token", request.accessToken);
				put(params, "type", request.type);
				put(params, "name", request.name);
				put(params, "mobile", request.mobile);
				put(params, "email", request.email);
				put(params, "ip", request.ip);
				put(params, "deviceIdentify", request.deviceIdentify);
				put(params, "description", request.description);
				put(params, "version", request.version);
				List<String> names = new ArrayList<String>();
				List<File> files = new ArrayList<File>();
				// Only non-empty paths to existing regular files are attached; part names count
				// accepted files, so paths {a, "", b} give file0 and file1 with no gap.
				if (request.files != null) {
					for (String path : request.files) {
						File f = new File(path);
						if (path.length() > 0 && f.isFile()) {
							names.add("file" + files.size());
							files.add(f);
						}
					}
				}
				// Always sent as multipart, even with no files, in which case the name and file
				// arrays are empty.
				HttpResponse res = AppInfo.postFiles(FEEDBACK_URL, params, names.toArray(new String[0]), files.toArray(new File[0]));
				// Only the status is read from the answer; the body of a send is not parsed.
				final int code = res == null ? 404 : res.statusCode;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onResult(code, request.id);
						}
					}
				});
			}
		});
	}

	public void requestFeedback(final String accessToken, final String lastId, final MessageListCallback callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				put(params, "access_token", accessToken);
				// lastId is left out when null or empty, because put skips such values.
				put(params, "lastId", lastId);
				HttpResponse res = AppInfo.request(REPLIES_URL, params);
				int code = res == null ? 404 : res.statusCode;
				// Starts empty so the callback gets an empty list, not null, on a non-200 status
				// or a null parse result.
				List<FeedbackComment> list = new ArrayList<FeedbackComment>();
				if (code == 200) {
					try {
						List<FeedbackComment> got = new Gson().fromJson(new String(res.body, "UTF-8"),
								new TypeToken<List<FeedbackComment>>() {}.getType());
						if (got != null) {
							list = got;
						}
					} catch (Exception e) {
						// An unreadable 200 answer becomes 201, and the list stays empty.
						code = 201;
					}
				}
				final int status = code;
				final List<FeedbackComment> result = list;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onMessagesLoaded(status, result);
						}
					}
				});
			}
		});
	}

	/**
	 * Adds the pair only when the value is non-null and non-empty, so absent fields are left out
	 * of the request instead of sent blank.
	 */
	private static void put(Map<String, String> params, String key, String value) {
		if (value != null && value.length() > 0) {
			params.put(key, value);
		}
	}
}
