package com.jalroza.consultantionsdk.api.listener;

/**
 * Told where a downloaded image was stored (the file may be missing when the download failed).
 */
public interface DownloadListener {
	void onImageDownloaded(String url, String filePath);
}
