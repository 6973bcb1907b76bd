/*
 * Brings bundled database assets into the app's databases directory once per schema version. run
 * compares a version stored in shared preferences with DB_VERSION. If the stored version is
 * behind, run copies or unzips every entry of the db asset folder, reports success to the
 * listener, records the new version and rebuilds the dictionary preset. copyAssetDirectory can
 * also spread entries over a thread pool, where AssetCopyTask reports failures through the shared
 * copyFailed flag.
 */
package com.ralsadex.mhs.phone.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.ralsadex.mhs.android.tools.FileNameUtils;
import com.ralsadex.mhs.android.tools.ZipUtils;
import com.ralsadex.mhs.chat.analyzer.dic.Dictionary;
import com.ralsadex.mhs.phone.FortuneApplication;
import com.ralsadex.mhs.phone.IBaseUpgradeRunnable;
import com.ralsadex.mhs.phone.chat.config.DictionaryPresetConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class EssentialDBUpgradeRunnable extends IBaseUpgradeRunnable {
	/**
	 * 更新相关变量
	 */
	// 升级SP
	private final static String UPDATE_PREFS_NAME = "essential_db_update";
	// 版本号的Key
	private final static String VERSION_KEY = "essential_db_version";
	// 当前版本 注意 每次数据库更新要修改这里
	private final static int DB_VERSION = 5;
	private final static String ASSET_DB_DIR = "db";

	public EssentialDBUpgradeRunnable(Context context, UpgradeListener listener) {
		super(context, listener);
	}

	@Override
	public void run() {
		try {

			SharedPreferences sp = context.getSharedPreferences(
					UPDATE_PREFS_NAME, 0);
			// A missing key reads as 0, so a fresh install, at 0, is below DB_VERSION 5 and
			// upgrades.
			int curr_version = sp.getInt(VERSION_KEY, 0);

			// 判断是否需要升级
			if (curr_version >= DB_VERSION) {
				if (listener != null) {
					listener.onUpgradeResult(this, STATE_SUCCESS, "SUCCESS");
				}
			} else {

				// The parent of the files directory plus /databases; for example, a files
				// directory of /data/data/pkg/files gives /data/data/pkg/databases.
				String dstFilePathName = context.getApplicationContext()
						.getFilesDir().getParent()
						+ "/databases";
				// 升级操作. 从asset拷贝文件
				boolean result = copyAssetDirectory(context, ASSET_DB_DIR,
						dstFilePathName, true, false);

				if (result) {
					if (listener != null) {
						// The listener hears of success before the version is committed and the
						// dictionary preset is rebuilt.
						listener.onUpgradeResult(this, STATE_SUCCESS, "");
					}

					// 写入版本到sp
					SharedPreferences.Editor dbEditor = sp.edit();
					dbEditor.putInt(VERSION_KEY, DB_VERSION);
					// commit writes synchronously, so the version is stored before the dictionary
					// preset is replaced.
					dbEditor.commit();

					// 重置词典词库
					Dictionary.setPreSetConfig(new DictionaryPresetConfig(
							FortuneApplication.getAppContext()));
				} else {
					if (listener != null) {
						listener.onUpgradeResult(this, STATE_FAILED, "Error");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onUpgradeResult(this, STATE_FAILED, "Error");
			}
		}
	}

	/**
	 * Written by pool threads in AssetCopyTask and read after all permits have been reacquired.
	 */
	boolean copyFailed = false;

	/**
	 * 从asset目录把整个目录的文件复制到指定路径
	 * 
	 * @param context
	 *            安卓程序的上下文
	 * @param srcDirName
	 *            asset 中的目录名
	 * @param dstDirName
	 *            目标路径目录名 (绝对路径)
	 * @return
	 */
	public boolean copyAssetDirectory(Context context, String srcDirName,
			String dstDirName, boolean unzip, boolean isParallel)
			throws IOException {
		AssetManager assetManager = context.getAssets();
		String[] fileNames = assetManager.list(srcDirName);

		// An asset folder with no entries counts as success, and the target directory is not
		// created.
		if (fileNames.length < 1) {
			return true;
		}

		// 创建目标目录
		File dstCacheDir = new File(dstDirName);
		// Fails only when the directory is missing and cannot be created.
		if (!dstCacheDir.exists() && !dstCacheDir.mkdirs()) {
			return false;
		}

		// A single entry takes the serial path even when parallel copying is requested, and the
		// first failing entry stops the loop.
		if (!isParallel || fileNames.length == 1) {
			for (String fileName : fileNames) {
				if (!copyAssetEntry(context, srcDirName, fileName, dstDirName,
						unzip)) {
					return false;
				}
			}
		} else {
			// The permits equal the entry count, so the submit loop never blocks on acquire. Each
			// task returns its permit, and reacquiring all of them waits until every task has
			// finished.
			Semaphore semaphore = new Semaphore(fileNames.length);
			// At most five entries are copied at the same time.
			ExecutorService execPool = Executors.newFixedThreadPool(5);
			try {
			for (String fileName : fileNames) {
				try {
					semaphore.acquire();
					execPool.execute(new AssetCopyTask(this, context,
							srcDirName, fileName, dstDirName, unzip, semaphore));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// 等待所有复制线程完成
			try {
				semaphore.acquire(fileNames.length);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			semaphore.release();
			} finally {
				// shutdown lets queued tasks finish but accepts no new ones. It does not wait for
				// them, which is what the semaphore wait above is for.
				execPool.shutdown();
			}

			return !copyFailed;
		}

		return true;
	}

	boolean copyAssetEntry(Context context, String srcDirName,
			String srcFileName, String dstDirName, boolean unzip)
			throws IOException {
		String srcFullName = srcDirName + "/" + srcFileName;
		// Only .zip names, matched case-insensitively, are expanded when unzip is set. For
		// example, db/x.zip is unzipped into dstDirName, while db/x.db is copied to
		// dstDirName/x.db.
		if (unzip && "zip".equalsIgnoreCase(FileNameUtils.getFileExtension(srcFullName))) {
			return unzipAsset(context, srcFullName, dstDirName);
		} else {
			return copyAssetFile(context, srcFullName, dstDirName + "/"
					+ srcFileName);
		}
	}

	/**
	 * 从asset复制到特定目录文件
	 * 
	 * @param context
	 *            程序上下文
	 * @param assetName
	 *            源文件名
	 * @param dstPath
	 *            目标路径名
	 * @return
	 * @throws IOException
	 */
	public static boolean copyAssetFile(Context context, String assetName,
			String dstPath) throws IOException {
		boolean result = false;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;

		inputStream = context.getAssets().open(assetName);
		if (inputStream != null) {
			result = true;

			File dstFile = new File(dstPath);

			// An existing target is deleted first, so the copy replaces it.
			if (dstFile.exists()) {
				dstFile.delete();
			}

			try {
				fileOutputStream = new FileOutputStream(dstFile);
				// Copies in 1 KB chunks until read returns -1 at the end of the stream.
				byte[] buffer = new byte[1024];
				int len;
				while ((len = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, len);
				}

				fileOutputStream.flush();
			} finally {
				// The nested finally closes the input stream even if closing the output stream
				// throws.
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} finally {
					inputStream.close();
				}
			}
		}

		return result;
	}

	public static boolean unzipAsset(Context context, String assetName,
			String dstPath) throws IOException {
		boolean result = true;
		InputStream inputStream = null;

		inputStream = context.getAssets().open(assetName);
		if (inputStream == null) {
			result = false;
		} else {
			// The result depends only on the stream opening; problems inside ZipUtils.unzip reach
			// the caller only if it throws.
			ZipUtils.unzip(inputStream, dstPath, true);
		}

		return result;
	}

}
