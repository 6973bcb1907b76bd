package com.ralsadex.mhs.android.tools;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Display text for prices, scores, distances and search hits.
 */
public class FormatUtils {

	private FormatUtils() {
	}

	/** A price with its fraction and no trailing zeros, e.g. 19.9 gives "19.9" and 20.0 gives "20". */
	public static String formatPrice(float price) {
		return new BigDecimal(String.valueOf(price)).stripTrailingZeros().toPlainString();
	}

	/** A score with one decimal, e.g. 4.25 gives "4.3"; null gives "0.0". */
	public static String formatScore(Number score) {
		double v = score == null ? 0 : score.doubleValue();
		return String.format(Locale.US, "%.1f", v);
	}

	public static String formatScore(double score) {
		return formatScore(Double.valueOf(score));
	}

	/** A score sent as text; text that is not a number is shown as it is. */
	public static String formatScore(String score) {
		if (TextUtils.isEmpty(score)) {
			return formatScore(0d);
		}
		try {
			return formatScore(Double.parseDouble(score.trim()));
		} catch (NumberFormatException e) {
			return score;
		}
	}

	/** Meters as "850m" below one kilometer, else "1.2km"; a negative distance is unknown (""). */
	public static String formatDistance(double meters) {
		if (meters < 0) {
			return "";
		}
		if (meters < 1000) {
			return Math.round(meters) + "m";
		}
		return String.format(Locale.US, "%.1fkm", meters / 1000d);
	}

	public static String formatDistance(Number meters) {
		return meters == null ? "" : formatDistance(meters.doubleValue());
	}

	public static String formatDistance(String meters) {
		if (TextUtils.isEmpty(meters)) {
			return "";
		}
		try {
			return formatDistance(Double.parseDouble(meters.trim()));
		} catch (NumberFormatException e) {
			return meters;
		}
	}

	/** The text with every occurrence of the keyword (ignoring case) drawn in the given color. */
	public static CharSequence highlightKeyword(String keyword, String text, int color) {
		if (text == null) {
			return "";
		}
		SpannableString span = new SpannableString(text);
		if (TextUtils.isEmpty(keyword)) {
			return span;
		}
		String lowText = text.toLowerCase(Locale.getDefault());
		String lowKey = keyword.toLowerCase(Locale.getDefault());
		int from = 0;
		int at;
		while ((at = lowText.indexOf(lowKey, from)) >= 0) {
			span.setSpan(new ForegroundColorSpan(color), at, at + lowKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			from = at + lowKey.length();
		}
		return span;
	}
}
