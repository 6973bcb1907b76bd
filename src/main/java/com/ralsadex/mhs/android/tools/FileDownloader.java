package com.ralsadex.mhs.android.tools;

import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Downloads a file from the app's server (a GET with the session, see AppInfo.request) into a
 * folder, in the background. The file is written under a temporary name and renamed when
 * complete, so {@link #isIncomplete(String)} tells a file still downloading or broken off.
 */
public class FileDownloader {

	private static final String TAG = "FileDownloader";
	private static final String PART_SUFFIX = ".part";

	private static final Set<String> RUNNING = Collections.synchronizedSet(new HashSet<String>());

	/** Told on the main thread; localPath is null when the download failed. */
	public interface DownloadCallback {
		void onDownloaded(String filePath, String localPath);
	}

	private FileDownloader() {
	}

	/** True while the file is being downloaded, or when an earlier download of it broke off. */
	public static boolean isIncomplete(String path) {
		if (path == null) {
			return false;
		}
		return RUNNING.contains(new File(path).getAbsolutePath()) || new File(path + PART_SUFFIX).exists();
	}

	/**
	 * Fetches url with the query into dir/fileName and then tells the callback (fileName, the
	 * local path). A second request for a file already downloading is ignored.
	 */
	public static void download(final String url, final Map<String, String> query, String dir, final String fileName,
			final DownloadCallback callback) {
		final File target = new File(dir, fileName);
		final String key = target.getAbsolutePath();
		if (!RUNNING.add(key)) {
			return;
		}
		new BackgroundTask() {
			@Override
			public Runnable doInBackground(Object[] args) {
				final String local = fetch(url, query, target) ? key : null;
				RUNNING.remove(key);
				return new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onDownloaded(fileName, local);
						}
					}
				};
			}
		}.start();
	}

	private static boolean fetch(String url, Map<String, String> params, File target) {
		File part = new File(target.getPath() + PART_SUFFIX);
		try {
			HttpResponse response = AppInfo.request(url, params);
			if (response == null || response.statusCode != 200 || response.body == null) {
				Logger.error(TAG, "download " + url + ": " + response);
				return false;
			}
			File dir = target.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			OutputStream out = new FileOutputStream(part);
			try {
				out.write(response.body);
			} finally {
				out.close();
			}
			target.delete();
			if (!part.renameTo(target)) {
				return false;
			}
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "download " + url, e);
			return false;
		}
	}
}
