/*
 * Keeps one partial wake lock per name in a process-wide singleton. Each lock is created on the
 * first request for its name and reused afterwards, so repeated timed acquires on one name act on
 * a single non-reference-counted lock. The constructor also sets up a FileLogger under
 * /sdcard/MHSPhone/ whose file name carries the creation time, and only releaseWakeLock writes to
 * it.
 */
package com.ralsadex.mhs.phone.dailyhealth.heartbeat;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.ralsadex.user.v2.svc.FileLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class WakeLockManager {
	private static String TAG = "WalkCounter";
	private static WakeLockManager instance = null;
	private HashMap<String, PowerManager.WakeLock> wakeLocks = null;

	private Context context = null;

	/**
	 * The first caller's Context is kept for the life of the process, and later Context arguments
	 * are ignored.
	 */
	public static synchronized WakeLockManager getInstance(Context context) {
		if (instance == null) {
			instance = new WakeLockManager(context);
		}
		return instance;
	}

	private WakeLockManager(Context context) {
		super();
		this.context = context;
		wakeLocks = new HashMap<String, WakeLock>();

		// 记录日志
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String nowStr = sf.format(new Date());
		logger = new FileLogger("/sdcard/MHSPhone/", "PowerMgr_"
				+ nowStr + ".txt", false);
	}

	/**
	 * 请求WakeLock
	 * 
	 * @param name 名称
	 * @param time 请求保持时长
	 */
	public synchronized void acquireWakeLock(String name, long time) {
		WakeLock wakeLock = wakeLocks.get(name);
		if (wakeLock == null) {
			PowerManager powerMgr = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					name);
			// With reference counting off, a single release undoes any number of acquires, and
			// each timed acquire arms the same lock again.
			wakeLock.setReferenceCounted(false);
			wakeLocks.put(name, wakeLock);
		}
		if (wakeLock != null) {
			wakeLock.acquire(time);
		}
	}

	// 测试用日志
	private void writeLog(String msg) {
		if (logger != null) {
			logger.open();
			logger.write(msg);
			logger.close();
		}
	}

	/**
	 * Assigned in the constructor. writeLog opens, writes and closes it on every call, so no file
	 * stays open between calls.
	 */
	private FileLogger logger = null;

	/**
	 * 释放WakeLock
	 * 
	 * @param name 名称
	 */
	public synchronized void releaseWakeLock(String name) {
		WakeLock wakeLock = wakeLocks.get(name);
		if (wakeLock != null) {
			writeLog("releaseWakeLock");
			wakeLock.release();
		}
	}
}
