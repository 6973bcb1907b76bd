package com.ralsadex.mhs.android.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip and unpacks a zip stream into a folder.
 */
public class ZipUtils {

	private ZipUtils() {
	}

	/** Writes the files (by their names, flat) into the zip; missing files are skipped. */
	public static void zip(String zipPath, List<String> paths) throws IOException {
		File zipFile = new File(zipPath);
		File dir = zipFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buf = new byte[8192];
			for (String path : paths) {
				File f = new File(path);
				if (!f.isFile()) {
					continue;
				}
				out.putNextEntry(new ZipEntry(f.getName()));
				InputStream in = new FileInputStream(f);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Unpacks the zip stream into the folder, keeping the entries' paths; existing files are
	 * replaced when overwrite is set and kept otherwise. The stream is closed.
	 */
	public static void unzip(InputStream input, String dstPath, boolean overwrite) throws IOException {
		File root = new File(dstPath);
		root.mkdirs();
		ZipInputStream zin = new ZipInputStream(input);
		try {
			byte[] buf = new byte[8192];
			String rootPath = root.getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(root, entry.getName());
				if (!(target.getCanonicalPath() + File.separator).startsWith(rootPath)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				if (target.exists() && !overwrite) {
					continue;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					while ((n = zin.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zin.close();
		}
	}
}
