package com.jalroza.consultantionsdk.api.listener;

/**
 * Told where the file of a message was downloaded to (null when the download failed).
 */
public interface AttachmentListener {
	void onAttachmentDownloaded(String url, String filePath);
}
