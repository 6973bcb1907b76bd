/*
 * Vertical wheel: each constructor passes true as AbstractWheel's last argument. The defStyle
 * argument is accepted but not forwarded.
 */
package com.ralsadex.mhs.phone.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel turning up and down.
 */
public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context) {
		super(context, null, true);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, true);
	}
}
