package com.ralsadex.mhs.android.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Image URL sizing plus the small checks the screens share (phone, e-mail, network,
 * manifest meta-data).
 * A sized URL asks the image server for a square edge: "size=N" is added to the query of an
 * http(s) URL. Anything else (a local path, a bare id) is returned unchanged.
 */
public class ImageUrlUtils {

	private static final Pattern MOBILE = Pattern.compile("^(\\+?86)?1[3-9]\\d{9}$");
	private static final Pattern PHONE = Pattern.compile("^(\\+?86)?(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}(-\\d{1,6})?|\\d{7,8})$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	private ImageUrlUtils() {
	}

	public static String getSizedUrl(String url, int size) {
		if (TextUtils.isEmpty(url) || size <= 0) {
			return url;
		}
		String low = url.toLowerCase();
		if (!low.startsWith("http://") && !low.startsWith("https://")) {
			return url;
		}
		if (url.contains("size=")) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "size=" + size;
	}

	public static String getThumbnailUrl(String url, int size) {
		return getSizedUrl(url, size);
	}

	public static String getThumbUrl(String url, int size) {
		return getSizedUrl(url, size);
	}

	public static String scaleUrl(String url, int size) {
		return getSizedUrl(url, size);
	}

	public static String buildUrl(String url, int size) {
		return getSizedUrl(url, size);
	}

	/** A mainland mobile number, e.g. 13812345678. */
	public static boolean isMobileNumber(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	/** A mobile number or a landline such as 0755-12345678. */
	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE.matcher(s.trim()).matches();
	}

	public static boolean isValidPhone(String s) {
		return isPhoneNumber(s);
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/**
	 * A user name as shown to other users: a mobile number keeps its first 3 and last 4 digits
	 * (138****5678), an e-mail keeps the first letter of its local part (a***@b.com).
	 */
	public static String formatUserName(String name) {
		if (TextUtils.isEmpty(name)) {
			return name;
		}
		if (isMobileNumber(name)) {
			String n = name.trim();
			return n.substring(0, n.length() - 8) + "****" + n.substring(n.length() - 4);
		}
		if (isEmail(name)) {
			int at = name.indexOf('@');
			return name.substring(0, 1) + "***" + name.substring(at);
		}
		return name;
	}

	public static String formatName(String name) {
		return formatUserName(name);
	}

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The application's manifest meta-data value under the key, as text; null when absent. */
	public static String getConfigValue(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.containsKey(key)) {
				Object v = ai.metaData.get(key);
				return v == null ? null : String.valueOf(v);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("ImageUrlUtils", "getConfigValue(" + key + ")", e);
		}
		return null;
	}
}
