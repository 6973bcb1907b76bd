/*
 * Downloads one attachment with an HTTP GET on a background thread, writes the body into the im
 * folder of the app's cache, and hands the file's path, or null on any failure, to the listener on
 * the main thread.
 */
package com.jalroza.im.chat;

import android.os.AsyncTask;

import com.hisun.phone.core.voice.util.VoiceUtil;
import com.jalroza.consultantionsdk.api.listener.AttachmentListener;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.tools.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads the file of a received picture or voice message into the app's cache (im/), then
 * tells the listener its path (null when the download failed).
 */
class AttachmentDownloadTask extends AsyncTask<String, Void, String> {

	private final ImChatHelper helper;
	private final String url;
	private final AttachmentListener callback;

	AttachmentDownloadTask(ImChatHelper helper, String url, AttachmentListener callback) {
		this.helper = helper;
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpResponse r = HttpUtils.execute("GET", urls[0], null, null, null, null);
		// No response or a status other than 200 gives a null path without touching the disk.
		if (r == null || r.statusCode != 200) {
			return null;
		}
		String ext = VoiceUtil.getExtensionName(urls[0].replaceAll("[?#].*$", ""));
		File dir = new File(helper.context.getCacheDir(), "im");
		// The name is the hex hash of the URL, so the same URL reuses one file; the extension is
		// kept only when 1 to 5 characters long, so amr gives a name ending in .amr.
		File file = new File(dir, Integer.toHexString(urls[0].hashCode()) + (ext.length() > 0 && ext.length() < 6 ? "." + ext : ""));
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(r.body);
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (callback != null) {
			callback.onAttachmentDownloaded(url, path);
		}
	}
}
