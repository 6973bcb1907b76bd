package com.ralsadex.mhs.phone;

/**
 * The user a push binding is made for: networkId is the user's id on the server.
 */
public class PushUserInfo {
	public long networkId;
	public String name;

	public PushUserInfo(long networkId, String name) {
		this.networkId = networkId;
		this.name = name;
	}
}
