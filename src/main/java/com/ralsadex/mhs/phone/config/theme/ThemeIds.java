package com.ralsadex.mhs.phone.config.theme;

/**
 * Ids of the page themes.
 */
public class ThemeIds {
	public static final int DEFAULT = 0;
	public static final int EMR_DISEASE_REVIEW = 1;
}
