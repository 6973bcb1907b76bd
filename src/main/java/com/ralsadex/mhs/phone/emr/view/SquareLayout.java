/*
 * Keeps a RelativeLayout square by measuring its children as if both width and height were exactly
 * the width it was offered.
 */
package com.ralsadex.mhs.phone.emr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Use the measured width for both dimensions so the layout stays square

		int size = getDefaultSize(0, widthMeasureSpec);
		// getDefaultSize returns the spec size for AT_MOST and EXACTLY, but 0 for an UNSPECIFIED
		// spec, so an unspecified width gives a 0x0 square.
		int size2 = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(size, size2);
		size = getMeasuredWidth();
		size2 = getMeasuredHeight();
		// size2 is reused to hold an exact spec of the measured width and is passed for both
		// dimensions; for example, a 300px-wide offer gives a 300x300 layout.
		size2 = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		super.onMeasure(size2, size2);
	}
}
