package com.ralsadex.mhs.phone.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.AppInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The requests of the doctor, hospital and order clients: posted to the clinic server one at a time,
 * in the order they are made (a reload made after a change sees it), and answered on the main thread
 * with the HTTP status (200 on success) and the body decoded as the given type (String: the text);
 * a request that gets no answer reports 404 and no data.
 */
class DoctorCalls {

	static final String BASE_URL = "http://api.clinic.example:80/1/";

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	interface Answer<T> {
		void onAnswer(int status, T data);
	}

	static HashMap<String, String> params(Object... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				params.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
			}
		}
		return params;
	}

	/** The public fields of a request bean as parameters (lists and objects as JSON). */
	static HashMap<String, String> fields(Object bean) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (bean == null) {
			return params;
		}
		for (java.lang.reflect.Field f : bean.getClass().getFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			try {
				Object v = f.get(bean);
				if (v == null) {
					continue;
				}
				boolean plain = v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character;
				params.put(f.getName(), plain ? String.valueOf(v) : new Gson().toJson(v));
			} catch (IllegalAccessException e) {
				// public fields only
			}
		}
		return params;
	}

	/** Hands the status and the decoded body (a ServiceResponse or null) to a ServiceCallback, if any. */
	static void serve(String path, HashMap<String, String> params, Type type, ServiceCallback callback) {
		serve(path, params, type, null, callback);
	}

	/** As serve, with files posted as multipart parts file0, file1 ... */
	static void serve(String path, HashMap<String, String> params, Type type, List<String> files, final ServiceCallback callback) {
		send(path, params, type, files, new Answer<Object>() {
			public void onAnswer(int status, Object data) {
				if (callback != null) {
					callback.onResult(status, data instanceof ServiceResponse ? (ServiceResponse) data : null);
				}
			}
		});
	}

	static <T> void send(String path, HashMap<String, String> params, Type type, Answer<T> answer) {
		send(path, params, type, null, answer);
	}

	/** As send, with files posted as multipart parts file0, file1 ... */
	@SuppressWarnings("unchecked")
	static <T> void send(String path, final HashMap<String, String> params, final Type type, final List<String> files, final Answer<T> answer) {
		final String url = path.startsWith("http") ? path : BASE_URL + path;
		EXECUTOR.execute(new Runnable() {
			public void run() {
				int status = 404;
				T data = null;
				try {
					HttpResponse response;
					if (files != null && files.size() > 0) {
						String[] names = new String[files.size()];
						File[] parts = new File[files.size()];
						for (int i = 0; i < names.length; i++) {
							names[i] = "file" + i;
							parts[i] = new File(files.get(i));
						}
						response = AppInfo.postFiles(url, params, names, parts);
					} else {
						response = AppInfo.post(url, params);
					}
					if (response != null) {
						status = response.statusCode;
						if (status == 200 && type != null && response.body != null) {
							String body = new String(response.body, "UTF-8");
							data = (T) (type == String.class ? body : new Gson().fromJson(body, type));
						}
					}
				} catch (Exception e) {
					status = 404;
					data = null;
				}
				final int s = status;
				final T d = data;
				HANDLER.post(new Runnable() {
					public void run() {
						if (answer != null) {
							answer.onAnswer(s, d);
						}
					}
				});
			}
		});
	}
}
