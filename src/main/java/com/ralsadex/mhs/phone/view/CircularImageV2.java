/*
 * Adds no behaviour: each constructor forwards its arguments unchanged to CircularImage, so this
 * view measures and draws exactly as that class does.
 */
package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CircularImage under the name the doctor pages use.
 */
public class CircularImageV2 extends CircularImage {

	public CircularImageV2(Context context) {
		super(context);
	}

	public CircularImageV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
