package com.ralsadex.mhs.android.tools;

/**
 * Display forms of user names and image URLs; see {@link ImageUrlUtils}.
 */
public class DisplayUtils {

	private DisplayUtils() {
	}

	public static String formatUserName(String name) {
		return ImageUrlUtils.formatUserName(name);
	}

	public static String scaledImageUrl(String url, int size) {
		return ImageUrlUtils.getSizedUrl(url, size);
	}
}
