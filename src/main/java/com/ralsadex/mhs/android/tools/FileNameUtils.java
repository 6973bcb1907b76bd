package com.ralsadex.mhs.android.tools;

/**
 * Parts of file names.
 */
public class FileNameUtils {

	private FileNameUtils() {
	}

	/** The text after the last dot of the last path segment ("db/a.zip" gives "zip"); "" without one. */
	public static String getFileExtension(String name) {
		if (name == null) {
			return "";
		}
		String base = getFileName(name);
		int dot = base.lastIndexOf('.');
		return dot < 0 ? "" : base.substring(dot + 1);
	}

	/** The last path segment ("a/b/c.jpg" gives "c.jpg"). */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(slash + 1);
	}

	/** The last path segment without its extension ("a/b/c.jpg" gives "c"). */
	public static String getBaseName(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot <= 0 ? name : name.substring(0, dot);
	}
}
