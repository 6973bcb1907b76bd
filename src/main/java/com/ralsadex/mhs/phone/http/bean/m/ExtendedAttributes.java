package com.ralsadex.mhs.phone.http.bean.m;

/**
 * Extra attributes of a user (extAttrMap of /1/users/info/by_access_token).
 */
public class ExtendedAttributes {

	/** WeChat binding state; 0x10 means bound. */
	public long wxStatus;
}
