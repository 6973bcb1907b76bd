package com.ralsadex.mhs.phone.http.bean.news;

import java.io.Serializable;

/**
 * One news article of a channel list. publishTime is milliseconds as text; isAdvertisement is 1
 * for a pinned advert.
 */
public class NewsItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String title;
	public String imageUrl;
	public String publishTime;
	public int isAdvertisement;
}
