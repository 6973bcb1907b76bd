package com.ralsadex.mhs.android.tools;

import android.content.Context;

import com.ralsadex.mhs.android.b.HttpResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide app values (context, device id, the OAuth client and the session's tokens) and the
 * requests the API clients send. Each request carries the session's access_token unless its
 * params hold one; it goes through HttpUtils and returns null when the server can't be reached.
 */
public class AppInfo {

	public static final String CLIENT_ID = "mhs_phone";

	public static final String CLIENT_SECRET = "mhs_phone_secret";

	public static Context appContext;

	public static String androidId;

	/** Set by TokenManager and UserMgr.saveConfigure. */
	public static String accessToken;

	public static String refreshToken;

	private static Map<String, String> withToken(Map<String, String> params) {
		Map<String, String> all = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
		if (!all.containsKey("access_token") && accessToken != null) {
			all.put("access_token", accessToken);
		}
		return all;
	}

	public static HttpResponse post(String url, Map<String, String> params) {
		return HttpUtils.execute("POST", url, null, withToken(params), null, null);
	}

	/** GET with params in the query. */
	public static HttpResponse request(String url, Map<String, String> params) {
		return HttpUtils.execute("GET", url, null, withToken(params), null, null);
	}

	public static HttpResponse put(String url, Map<String, String> params) {
		return HttpUtils.execute("PUT", url, null, withToken(params), null, null);
	}

	public static HttpResponse doGet(String url, Map<String, String> params) {
		return request(url, params);
	}

	public static HttpResponse doPost(String url, Map<String, String> params) {
		return post(url, params);
	}

	public static HttpResponse httpGet(String url, Map<String, String> params) {
		return request(url, params);
	}

	public static HttpResponse httpPost(String url, Map<String, String> params) {
		return post(url, params);
	}

	public static HttpResponse doUpload(String url, Map<String, String> params) {
		return post(url, params);
	}

	/** Multipart POST of params and one file under the part name fileField ("file" when null). */
	public static HttpResponse upload(String url, Map<String, String> params, String fileField, File file) {
		return postFiles(url, params, new String[] { fileField }, new File[] { file });
	}

	public static HttpResponse postFiles(String url, Map<String, String> params, String[] names, File[] files) {
		return HttpUtils.execute("POST", url, null, withToken(params), names, files);
	}
}
