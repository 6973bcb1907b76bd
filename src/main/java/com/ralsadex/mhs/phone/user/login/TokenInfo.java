/*
 * Login reply filled by Gson, which matches JSON keys to these field names exactly; userVo carries
 * the account profile.
 */
package com.ralsadex.mhs.phone.user.login;

import com.ralsadex.mhs.phone.http.bean.m.UserInfoResponse;

import java.io.Serializable;

public class TokenInfo implements Serializable {

	private static final long serialVersionUID = -5522999630898232838L;

	public String access_token;

    public String refresh_token;

    public String token_type;

    public Long expires_in;

    public String scope;

    public UserInfoResponse userVo;
}
