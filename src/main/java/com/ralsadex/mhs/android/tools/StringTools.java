package com.ralsadex.mhs.android.tools;

/**
 * String helpers for paths.
 */
public class StringTools {

	private StringTools() {
	}

	/** The file name of a path without its extension ("/a/b/photo.jpg" gives "photo"). */
	public static String getFileName(String path) {
		return FileNameUtils.getBaseName(path);
	}
}
