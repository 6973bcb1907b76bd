package com.ralsadex.mhs.phone.http.bean.news;

import java.io.Serializable;

/**
 * A news channel: code is sent with list requests, name is shown on its tab.
 */
public class NewsCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	public String code;
	public String name;
}
