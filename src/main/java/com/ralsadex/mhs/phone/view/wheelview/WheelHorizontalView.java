/*
 * Horizontal wheel: each constructor passes false as AbstractWheel's last argument. The defStyle
 * argument is accepted but not forwarded.
 */
package com.ralsadex.mhs.phone.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel turning left and right.
 */
public class WheelHorizontalView extends AbstractWheel {

	public WheelHorizontalView(Context context) {
		super(context, null, false);
	}

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}

	public WheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, false);
	}
}
