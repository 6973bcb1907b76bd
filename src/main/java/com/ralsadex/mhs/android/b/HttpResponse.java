package com.ralsadex.mhs.android.b;

/**
 * One answer of the server, as AppInfo and HttpUtils.send return it: the HTTP status and the raw
 * body (callers decode it with new String(body)).
 */
public class HttpResponse {

	public int statusCode;

	public byte[] body;

	public HttpResponse(int statusCode, byte[] body) {
		this.statusCode = statusCode;
		this.body = body == null ? new byte[0] : body;
	}

	@Override
	public String toString() {
		return "[" + statusCode + "] " + body.length + " bytes";
	}
}
