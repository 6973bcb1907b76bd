package com.ralsadex.mhs.android.tools;

import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.http.HttpResult;
import com.ralsadex.mhs.phone.storage.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's HTTP layer over HttpURLConnection. Every request of the app goes through
 * {@link #execute}; when the system property {@value #SERVER_PROPERTY} names a base (e.g.
 * http://127.0.0.1:8080), each request goes to that base, keeping its path and query; without it
 * the hosts the code names stand.
 */
public class HttpUtils {

	public static final String SERVER_PROPERTY = "mhs.server";

	private static final String TAG = "HttpUtils";

	private static final String CHARSET = "UTF-8";

	/** The url the request really goes to: the stand-in base plus path and query, when one is set. */
	public static String resolve(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		int host = url.indexOf("://");
		int path = host < 0 ? 0 : url.indexOf('/', host + 3);
		String rest = path < 0 ? "/" : url.substring(path);
		return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
	}

	/** GET with the params in the query; null when the server can't be reached. */
	public static HttpResult httpsRequest(String url, Map<String, String> params) {
		HttpResponse response = execute("GET", url, null, params, null, null);
		return response == null ? null : new HttpResult(response.statusCode, response.body);
	}

	public static HttpResult httpRequest(String url, Map<String, String> params) {
		return httpsRequest(url, params);
	}

	/** POST of a form with extra headers; secure picks https or http for the url's scheme. */
	public static HttpResponse send(boolean secure, String url, Map<String, String> headers, Map<String, String> params) {
		url = secure ? url.replaceFirst("^http:", "https:") : url.replaceFirst("^https:", "http:");
		return execute("POST", url, headers, params, null, null);
	}

	/** GETs url into StoragePaths root + dir + fileName; throws when the answer is not 200. */
	public static void downloadToFile(String url, Map<String, String> params, String dir, String fileName) throws IOException {
		HttpResponse response = execute("GET", url, null, params, null, null);
		if (response == null || response.statusCode != 200) {
			throw new IOException("download failed: " + response);
		}
		File folder = new File(StoragePaths.getRootPath() + dir);
		folder.mkdirs();
		OutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			out.write(response.body);
		} finally {
			out.close();
		}
	}

	/**
	 * Sends one request. GET puts params in the query; other methods send them as a form, or as
	 * multipart/form-data when files are given (fileNames[i] is the part name of files[i]).
	 * Returns null when the server can't be reached.
	 */
	public static HttpResponse execute(String method, String url, Map<String, String> headers, Map<String, String> params,
			String[] fileNames, File[] files) {
		HttpURLConnection conn = null;
		try {
			String target = resolve(url);
			String form = encode(params);
			if ("GET".equals(method) && form.length() > 0) {
				target += (target.indexOf('?') < 0 ? "?" : "&") + form;
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if (!"GET".equals(method)) {
				conn.setDoOutput(true);
				if (files != null && files.length > 0) {
					writeMultipart(conn, params, fileNames, files);
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
					OutputStream out = conn.getOutputStream();
					out.write(form.getBytes(CHARSET));
					out.close();
				}
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return new HttpResponse(code, readAll(in));
		} catch (IOException e) {
			Logger.e(TAG, method + " " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				if (p.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getKey(), CHARSET)).append('=').append(URLEncoder.encode(p.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	private static void writeMultipart(HttpURLConnection conn, Map<String, String> params, String[] fileNames, File[] files)
			throws IOException {
		String boundary = "----mhs" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				if (p.getValue() == null) {
					continue;
				}
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
						+ p.getValue() + "\r\n").getBytes(CHARSET));
			}
		}
		for (int i = 0; i < files.length; i++) {
			String name = fileNames != null && i < fileNames.length && fileNames[i] != null ? fileNames[i] : "file";
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
					+ files[i].getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(files[i]);
			try {
				out.write(readAll(in));
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in == null) {
			return buf.toByteArray();
		}
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buf.write(chunk, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
