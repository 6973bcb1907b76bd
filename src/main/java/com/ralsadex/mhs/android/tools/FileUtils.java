/*
 * Wraps java.io copying, deleting and existence checks so that a null path or an I/O error comes
 * back as false, with copy errors logged through Logger.
 */
package com.ralsadex.mhs.android.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy, delete and existence checks that report failure as false instead of throwing.
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	private FileUtils() {
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** Copies src to dst (parent folders are made); false when it fails. */
	public static boolean copyFile(String src, String dst) {
		if (src == null || dst == null) {
			return false;
		}
		File out = new File(dst);
		File dir = out.getParentFile();
		// Parent folders are made first, or FileOutputStream would fail on a missing folder.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = null;
		OutputStream os = null;
		try {
			in = new FileInputStream(src);
			os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read signals end of stream.
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "copyFile(" + src + ", " + dst + ")", e);
			return false;
		} finally {
			// Both streams are closed on every path; close logs its own errors, so one failing
			// close does not skip the other.
			close(in);
			close(os);
		}
	}

	public static boolean deleteFile(String path) {
		// Also false when nothing was removed, e.g. a missing file.
		return path != null && new File(path).delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Logger.error(TAG, "close", e);
			}
		}
	}
}
