/*
 * Each conversion scales by the display metrics and adds 0.5 before the int cast, which rounds
 * positive results to the nearest pixel.
 */
package com.ralsadex.mhs.android.tools;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixel conversion by the context's display metrics, rounded to the nearest pixel.
 */
public class DensityUtils {

	private DensityUtils() {
	}

	public static int dipToPx(Context context, float dip) {
		// For example, 3 dp at density 1.5 gives 4.5, plus 0.5 is 5.0, so 5 px. For negatives the
		// cast truncates toward zero, so -4.5 becomes -4.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		return dipToPx(context, dip);
	}

	public static int dpToPx(Context context, float dip) {
		return dipToPx(context, dip);
	}

	public static int spToPx(Context context, float sp) {
		// Uses the scaled density, which also follows the user's font size setting.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int pxToDip(Context context, float px) {
		// For example, 45 px at density 3.0 gives 15 dp.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
