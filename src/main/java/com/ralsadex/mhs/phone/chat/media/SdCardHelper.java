package com.ralsadex.mhs.phone.chat.media;

import android.os.Environment;

/**
 * Whether external storage can be written (photos and voice files go there).
 */
public class SdCardHelper {
	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
