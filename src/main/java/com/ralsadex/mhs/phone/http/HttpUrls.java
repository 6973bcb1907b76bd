package com.ralsadex.mhs.phone.http;

/**
 * Addresses of the server's web pages; an id is appended.
 */
public class HttpUrls {
	/** The news article page, e.g. NEWS_DETAIL_URL + 42. */
	public static final String NEWS_DETAIL_URL = "http://api.health.example:80/1/news/detail?id=";
}
