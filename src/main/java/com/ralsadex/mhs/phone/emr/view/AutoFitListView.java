/*
 * List view that, with wrap_content height, measures tall enough to show every row instead of
 * scrolling, so it can sit inside another scrolling container.
 */
package com.ralsadex.mhs.phone.emr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoFitListView extends ListView {

	public AutoFitListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoFitListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int spec = heightMeasureSpec;
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, so AT_MOST with
			// it places no real limit.
			int integer = Integer.MAX_VALUE >> 2;
			spec = MeasureSpec.makeMeasureSpec(integer, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, spec);
	}

}
