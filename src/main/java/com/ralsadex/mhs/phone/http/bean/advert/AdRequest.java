package com.ralsadex.mhs.phone.http.bean.advert;

/** Asks for the ads of the banner with the given tag. */
public class AdRequest {
	public String banner;
}
