package com.ralsadex.mhs.phone.http.bean.advert;

import java.io.Serializable;

/**
 * One ad of a banner: its image (a URL, or a local drawable id when resId is set), the page it
 * opens with its title, and necessaryLogin 1 when that page needs a logged-in user.
 */
public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String imgUrl;
	public String linkUrl;
	public int resId;
	public int necessaryLogin;
}
