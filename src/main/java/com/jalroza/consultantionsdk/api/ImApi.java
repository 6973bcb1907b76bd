package com.jalroza.consultantionsdk.api;

import com.google.gson.Gson;
import com.jalroza.consultantionsdk.api.listener.DownloadListener;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.phone.http.bean.ConsultResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Server calls of the consultation IM: submitting a new consultation (text, member, section and
 * up to three pictures) and fetching the pictures of one.
 */
public class ImApi {

	/**
	 * Submits a consultation; the callback gets 200 and a ConsultResponse with the new id, or the
	 * HTTP status (-1 when the server can't be reached) and null.
	 */
	public void consult(String content, long memberId, int isLogin, long sectionId, String sectionName,
			List<String> images, final ServiceCallback callback) {
		final Map<String, String> p = ConsultationManager.params();
		p.put("content", content);
		p.put("memberId", String.valueOf(memberId));
		p.put("isLogin", String.valueOf(isLogin));
		p.put("sectionId", String.valueOf(sectionId));
		p.put("sectionName", sectionName);
		final List<String> names = new ArrayList<String>();
		final List<File> files = new ArrayList<File>();
		if (images != null) {
			for (String path : images) {
				names.add("image" + names.size());
				files.add(new File(path));
			}
		}
		ConsultationManager.run(new Runnable() {
			@Override
			public void run() {
				HttpResponse r = HttpUtils.execute("POST", ConsultationManager.BASE_URL + "/create", null, p,
						names.toArray(new String[0]), files.toArray(new File[0]));
				final int code = r == null ? -1 : r.statusCode;
				ConsultResponse resp = null;
				if (code == 200) {
					try {
						resp = new Gson().fromJson(new String(r.body, "UTF-8"), ConsultResponse.class);
					} catch (Exception e) {
						resp = null;
					}
				}
				final ConsultResponse answer = resp;
				ConsultationManager.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(answer == null && code == 200 ? -1 : code, answer);
					}
				});
			}
		});
	}

	/** Downloads url into storePath/fileName; the listener is told the path either way. */
	public static void downloadImage(long consultationId, final String url, final String storePath, final String fileName,
			final DownloadListener listener) {
		ConsultationManager.run(new Runnable() {
			@Override
			public void run() {
				final File file = new File(storePath, fileName);
				HttpResponse r = HttpUtils.execute("GET", url, null, null, null, null);
				if (r != null && r.statusCode == 200) {
					try {
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						out.write(r.body);
						out.close();
					} catch (Exception e) {
						file.delete();
					}
				}
				ConsultationManager.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageDownloaded(url, file.getPath());
					}
				});
			}
		});
	}
}
