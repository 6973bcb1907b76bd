package com.ralsadex.mhs.android.tools;

import android.graphics.BitmapFactory;

/**
 * Whether a file is an image the app can show.
 */
public class ImageFileUtils {

	private ImageFileUtils() {
	}

	/** True when the file cannot be decoded as an image (missing, damaged or of an unknown format). */
	public static boolean isUnsupported(String path) {
		if (path == null) {
			return true;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts.outWidth <= 0 || opts.outHeight <= 0;
	}
}
