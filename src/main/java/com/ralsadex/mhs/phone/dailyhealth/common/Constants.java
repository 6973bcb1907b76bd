/*
 * Shared constants for the daily-health module: preference file name and keys, flag and state
 * values, time amounts, and chart axis labels. TIME_LABELS_6H has 25 hourly slots from 00:00 to
 * 24:00, with text on every sixth slot. TIME_LABELS_2H has 29 half-hour slots from 20:00 to 10:00,
 * with text on every fourth slot; the other slots are blank.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

/**
 * @描述: 定义日常健康模块所使用的常量。
 */
public class Constants {
	/** 30天 */
	public static final int WINDOW_DAYS = 30;

	public static final int MAX_RECORDS = 120;

	/** 空字符串 */
	public static final String EMPTY_TEXT = "";

	/** 标识软开关 */
	public static final int ENABLED_FLAG = 1;

	/** 超时时间 */
	public static final int TIMEOUT_MS = 5000;

	public static final String ASSET_HEALTH_INFO_URL = "file:///android_asset/everyday_health_info/everyday_health_info.html";

	private static final String TAG = "Constants";

	/** @描述: 用来记录一些参数 */
	public final static String PREF_FILE_NAME = "health_tools_config";

	/** @描述: 节气 */
	public final static String KEY_SEASON = "key_season";

	public final static String KEY_SICK = "key_sick";

	/** @描述: 最近一次久坐提醒的时间戳 */
	public final static String KEY_LONG_REST_LAST_TIMESTAMP = "key_long_rest_last_timestamp";

	/** @描述: 上传健康数据的时间戳 */
	public final static String KEY_UPLOAD_HEALTH_DATA_TIME = "key_upload_health_data_time";

	/** @描述: 标识计步开关，默认开启*/
	public final static String KEY_STEP_SWITCH = "key_step_switch";

	/** 传感器状态：关闭状态 */
	public static final int STATE_OFF = 0;

	/** 传感器状态：打开状态 */
	public static final int STATE_ON = 1;

	/** @描述: 标识计步传感器是否支持 */
	public final static String KEY_SENSOR_SUPPORTED = "key_sensor_supported";

	/** @描述: 标识当前Android的版本号 */
	public final static String KEY_SYSTEM_VERSION_INCREMENTAL = "key_system_version_incremental";

	public static final int NO_VALUE = -1;

	/** 问题严重级别：轻微 */
	public static final int LEVEL_LOW = 0;

	/**
	 * Returns false unconditionally and reads no preference.
	 */
	public static boolean isEnabled() {
		return false;
	}

	/** 问题严重级别：严重 */
	public static final int LEVEL_HIGH = 1;

	public static final String SDCARD_PATH = "/sdcard";

	/** @描述: 间隔10分钟 */
	public static final int UPLOAD_INTERVAL_MS = 10 * 60 * 1000;

	public static final long SAMPLE_PERIOD = 6L;

	/** 一天的小时数 */
	public static final int HOURS_PER_DAY = 24;

	public static final int EIGHT = 8;

	/** 最高分：100 */
	public static final int MAX_SCORE = 100;

	/** 零 */
	public static final int ZERO = 0;

	public static final float HIGH_THRESHOLD = 0.7f;
	public static final float LOW_THRESHOLD = 0.03f;
	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int DAY_HOURS = 24;

	/** 一个月28天 */
	public static final int CYCLE_DAYS = 28;

	/** 24小时，每6小时一个标签 */
	public static final String[] TIME_LABELS_6H = {
        "00:00", "", "", "", "", "", 
        "06:00", "", "", "", "", "", 
        "12:00", "", "", "", "", "", 
        "18:00", "", "", "", "", "", "24:00"
    };

	/**
	 * Eight score labels in descending steps of 100, from 700 down to 0.
	 */
	public static final String[] SCORE_LABELS = {
        "700", "600", "500", "400", "300", "200", "100", "0"
    };

	/** 20:00至次日10:00，每2小时一个标签 */
	public static final String[] TIME_LABELS_2H = {
        "20:00", "", "", "", "22:00", "", "", "", 
        "00:00", "", "", "", "02:00", "", "", "", 
        "04:00", "", "", "", "06:00", "", "", "", "08:00", "", "", "", "10:00"
    };

	/**
	 * This is a two-element array whose entries are both EMPTY_TEXT.
	 */
	public static final String[] EMPTY_PAIR = {
        EMPTY_TEXT, EMPTY_TEXT
    };
	
	/**
	 * Returns the fixed value 2.
	 */
	public static int getVersion() {
		return 2;
	}
}
