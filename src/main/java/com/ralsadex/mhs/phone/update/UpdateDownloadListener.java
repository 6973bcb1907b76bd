/*
 * Receives the callbacks of a version download and writes each stage to the debug log under one
 * tag; it changes no state.
 */
package com.ralsadex.mhs.phone.update;

import android.content.Context;

import com.ralsadex.mhs.android.tools.Logger;
import com.umeng.update.UmengDownloadListener;

/**
 * Follows the download of a new version that the update dialog started.
 */
final class UpdateDownloadListener implements UmengDownloadListener
{
	private static final String TAG = "UpdateDownloadListener";

	final Context context;

	UpdateDownloadListener(Context context)
	{
		this.context = context;
	}

	@Override
	public void onDownloadStart()
	{
		Logger.d(TAG, "download started");
	}

	@Override
	public void onDownloadUpdate(int progress)
	{
		// Logged with a percent sign, e.g. "download 42%".
		Logger.d(TAG, "download " + progress + "%");
	}

	@Override
	public void onDownloadEnd(int result, String file)
	{
		Logger.d(TAG, "download ended: " + result + " " + file);
	}
}
