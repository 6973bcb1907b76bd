/*
 * Maps wheel index i to the number minValue + i, giving maxValue - minValue + 1 items; the
 * one-argument constructor gives 0 to 9.
 */
package com.ralsadex.mhs.phone.view.wheelview;

import android.content.Context;

/**
 * Wheel items for the numbers from min to max, formatted with format (e.g. "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context) {
		this(context, 0, 9);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// With format "%02d", index 3 of a 0..59 adapter gives "03"; with no format it gives
			// "3".
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
