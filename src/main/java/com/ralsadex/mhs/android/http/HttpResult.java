package com.ralsadex.mhs.android.http;

import com.ralsadex.mhs.android.b.HttpResponse;

/**
 * The answer of HttpUtils.httpsRequest / httpRequest: status code and body, like HttpResponse.
 */
public class HttpResult extends HttpResponse {

	public HttpResult(int statusCode, byte[] body) {
		super(statusCode, body);
	}
}
