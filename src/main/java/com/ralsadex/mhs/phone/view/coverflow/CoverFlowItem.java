/*
 * Keeps one adapter view as its only child and greys it by drawing the whole frame on a software
 * layer through a saturation colour matrix.
 */
package com.ralsadex.mhs.phone.view.coverflow;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One item of a FancyCoverFlow: holds the adapter's view and draws it with a given colour
 * saturation (1: full colour, 0: grey).
 */
public class CoverFlowItem extends FrameLayout {

	private final Paint paint = new Paint();
	private final ColorMatrix matrix = new ColorMatrix();
	private float saturation = 1f;

	public CoverFlowItem(Context context) {
		super(context);
	}

	public void setContent(View view) {
		// Nothing happens when the view is already this frame's child. Otherwise the old child is
		// dropped and the view is first taken out of any other ViewGroup, because addView refuses
		// a view that still has a parent.
		if (view.getParent() != this) {
			removeAllViews();
			if (view.getParent() instanceof android.view.ViewGroup) {
				((android.view.ViewGroup) view.getParent()).removeView(view);
			}
			addView(view);
		}
	}

	public void setSaturation(float saturation) {
		// An equal value returns early, so the filter and layer are rebuilt only on a change.
		// Since the field starts at 1, no layer is set until a value other than 1 arrives.
		if (saturation != this.saturation) {
			this.saturation = saturation;
			matrix.setSaturation(saturation);
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
			setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		}
	}
}
