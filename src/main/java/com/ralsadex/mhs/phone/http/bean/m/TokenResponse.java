package com.ralsadex.mhs.phone.http.bean.m;

/**
 * Answer of /oauth/token, filled by Gson by field name.
 */
public class TokenResponse {

	public String access_token;

	public String refresh_token;

	/** Seconds the access token lives. */
	public Long expires_in;

	public String token_type;

	public String scope;
}
