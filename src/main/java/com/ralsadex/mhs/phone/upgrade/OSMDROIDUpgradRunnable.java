package com.ralsadex.mhs.phone.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.mhs.phone.IBaseUpgradeRunnable;
import com.ralsadex.mhs.phone.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Copies the "osmdroid" asset tree to the storage root. It reuses the parent's copy helpers with
 * its own preferences file and version.
 */
public class OSMDROIDUpgradRunnable extends EssentialDBUpgradeRunnable {
	/**
	 * 更新相关
	 */
	// 升级SP
	private final static String UPDATE_PREFS_NAME = "osmdroid_update";
	// 版本号的Key
	private final static String VERSION_KEY = "osmdroid_version";
	// 当前版本 注意 每次数据库更新要修改这里
	private final static int DB_VERSION = 1;
	private final static String ASSET_BASE_DIR = "osmdroid";

	public OSMDROIDUpgradRunnable(Context context, IBaseUpgradeRunnable.UpgradeListener listener) {
		super(context, listener);
	}

	@Override
	public void run() {
		try {

			String dstFilePathName = StoragePaths.getRootPath();

			// Without a storage root there is nowhere to copy, so error code 3 is reported.
			if (dstFilePathName == null) {
				if (listener != null) {
					listener.onUpgradeResult(this, STATE_FAILED, "Error");
				}
				return;
			}

			File oldFloder = new File(dstFilePathName + "/osmdroid");
			SharedPreferences sp = context.getSharedPreferences(
					UPDATE_PREFS_NAME, 0);
			int curr_version = sp.getInt(VERSION_KEY, 0);

			// Skips only when the stored version is current and the osmdroid folder still exists,
			// so a deleted folder is copied again.
			if (curr_version >= DB_VERSION && oldFloder.exists()) {
				if (listener != null) {
					listener.onUpgradeResult(this, STATE_SUCCESS, "SUCCESS");
				}
			} else {
				// 如果目录不存在从asset拷贝
				if (listener != null) {
					// The listener hears code 1 before copying starts. The copy result only
					// decides whether the version is stored.
					listener.onUpgradeResult(this, STATE_SUCCESS, "");
				}

				// 在多CPU环境下并发复制文件
				boolean isParallel = countCpuCores() > 2;

				boolean result = copyAssetDirectory(context, ASSET_BASE_DIR,
						dstFilePathName, true, isParallel);
				if (result) {
					SharedPreferences.Editor dbEditor = sp.edit();
					dbEditor.putInt(VERSION_KEY, DB_VERSION);
					dbEditor.commit();
				}

			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onUpgradeResult(this, STATE_FAILED, "Error");
			}
			e.printStackTrace();
		}
	}

	/**
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * 
	 * @return The number of cores, or 1 if failed to get result
	 */
	private int countCpuCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit
				// number
				return Pattern.matches("cpu[0-9]", pathname.getName());
			}
		}

		int cores = 1;
		try {
			File dir = new File("/sys/devices/system/cpu/");
			// List all files that match the filter
			File[] files = dir.listFiles(new CpuFilter());
			// listFiles gives null when the directory cannot be read. The exception that follows
			// is caught and the count falls back to 1.
			cores = files.length;
		} catch (Exception e) {
			e.printStackTrace();
			cores = 1;
		}
		return cores;
	}

}
