package com.ralsadex.mhs.phone.http.bean.news;

/**
 * Which part of a channel's list to fetch relative to a known news id.
 */
public class NewsType {
	/** The newest page (the id is ignored). */
	public static final int LATEST = 0;
	/** Items newer than the id (pull to refresh). */
	public static final int NEWER = 1;
	/** Items older than the id (scrolling on). */
	public static final int OLDER = 2;
}
