package com.umeng.update;

/**
 * Stand-in for Umeng update's download listener (the SDK is not served): progress of the
 * download of a new version.
 */
public interface UmengDownloadListener {
	void onDownloadStart();

	void onDownloadUpdate(int progress);

	void onDownloadEnd(int result, String file);
}
