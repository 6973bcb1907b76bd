package com.ralsadex.mhs.android.tools;

import android.content.Context;

/**
 * dp to pixels; see {@link DensityUtils}.
 */
public class DisplayUtil {

	private DisplayUtil() {
	}

	public static int dipToPx(Context context, float dip) {
		return DensityUtils.dipToPx(context, dip);
	}
}
