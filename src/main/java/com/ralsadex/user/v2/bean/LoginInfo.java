package com.ralsadex.user.v2.bean;

/**
 * The logged-in account with its IM (VoIP) credentials.
 */
public class LoginInfo {
	public long userId;
	public String userName;
	public String voipId;
	public String voipToken;
	public String subAccountId;
	public String subAccountToken;
}
