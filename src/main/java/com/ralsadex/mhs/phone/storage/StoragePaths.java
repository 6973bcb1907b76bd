package com.ralsadex.mhs.phone.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: the storage root (external storage when mounted, else the app's
 * files folder) and, below it, the app folder ROOT_DIR with its sub folders. Folders are made
 * when asked for.
 */
public class StoragePaths {

	/** The app folder below the storage root; starts and ends with "/". */
	public static final String ROOT_DIR = "/FortuneDr/";

	private static String rootPath;

	public static void init(Context context) {
		File root = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		}
		if (root == null || !(root.canWrite() || root.mkdirs())) {
			root = context.getFilesDir();
		}
		rootPath = root.getAbsolutePath();
		new File(rootPath + ROOT_DIR).mkdirs();
	}

	/** The storage root, without a trailing "/". */
	public static String getRootPath() {
		if (rootPath == null) {
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return rootPath;
	}

	public static String getRootDir() {
		return getRootPath();
	}

	public static String getBasePath() {
		return getRootPath();
	}

	public static String getDataDir() {
		return getRootPath();
	}

	/** The app folder: images below it are the app's own, which the album leaves out. */
	public static String getImageRootDir() {
		return dir("");
	}

	public static String getExcludePath() {
		return getImageRootDir();
	}

	public static String getExcludedDir() {
		return getImageRootDir();
	}

	public static String getAlbumExcludePath() {
		return getImageRootDir();
	}

	public static String getCacheDir() {
		return dir("cache");
	}

	public static String getCameraDir() {
		return dir("camera");
	}

	public static String getImageDir() {
		return dir("image");
	}

	public static String getTempDir() {
		return dir("temp");
	}

	public static String getTempImageDir() {
		return getTempDir();
	}

	public static String getChatDir() {
		return dir("chat");
	}

	/** Images of consultations, in a folder per consultation id. */
	public static String getConsultDir() {
		return dir("consult");
	}

	public static String getChatImageDir() {
		return getConsultDir();
	}

	public static String getSavedDir() {
		return getConsultDir();
	}

	/** Portraits of family members (EMR). */
	public static String getPortraitDir() {
		return dir("emr/portraits");
	}

	private static String dir(String name) {
		File f = new File(getRootPath() + ROOT_DIR + name);
		f.mkdirs();
		return f.getAbsolutePath();
	}
}
