/*
 * Runs one asset copy on a pool thread and returns one semaphore permit when it is done. This lets
 * the submitting loop wait for every task by reacquiring all the permits.
 */
package com.ralsadex.mhs.phone.upgrade;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.Semaphore;

/**
 * Copies one asset entry for the parallel path of copyAssetDirectory. A false result or an
 * IOException sets owner.copyFailed.
 */
class AssetCopyTask implements Runnable {
	final EssentialDBUpgradeRunnable owner;
	final Context context;
	final String assetDir;
	final String assetName;
	final String targetDir;
	final boolean unzip;
	final Semaphore semaphore;

	AssetCopyTask(EssentialDBUpgradeRunnable owner, Context context,
			String assetDir, String assetName, String targetDir,
			boolean unzip, Semaphore semaphore) {
		this.owner = owner;
		this.context = context;
		this.assetDir = assetDir;
		this.assetName = assetName;
		this.targetDir = targetDir;
		this.unzip = unzip;
		this.semaphore = semaphore;
	}

	@Override
	public void run() {
		try {
			if (!owner.copyAssetEntry(context, assetDir, assetName, targetDir,
					unzip)) {
				owner.copyFailed = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			owner.copyFailed = true;
		} finally {
			// Released in finally, so a false result, an IOException or an unchecked exception
			// still frees the permit; without it, the wait for all permits would block.
			semaphore.release();
		}
	}
}
