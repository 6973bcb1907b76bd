package com.ralsadex.user.v2.svc;

/**
 * Local-broadcast actions of the user service: a user signed in, a user signed out.
 */
public class UserActions {
	public static final String ACTION_LOGIN = "com.ralsadex.user.v2.ACTION_LOGIN";
	public static final String ACTION_LOGOUT = "com.ralsadex.user.v2.ACTION_LOGOUT";
}
