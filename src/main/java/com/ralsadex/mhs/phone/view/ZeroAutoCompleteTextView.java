package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that offers its suggestions from the first letter on, and as soon as
 * it gets the focus.
 */
public class ZeroAutoCompleteTextView extends AutoCompleteTextView {

	public ZeroAutoCompleteTextView(Context context) {
		super(context);
	}

	public ZeroAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZeroAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused && getAdapter() != null && getWindowToken() != null) {
			performFiltering(getText(), 0);
			showDropDown();
		}
	}
}
