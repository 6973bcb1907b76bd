/*
 * Places visible children in equal mCellWidth by mCellHeight cells, filling each row left to right
 * before the next. onMeasure forces every visible child to exactly the cell size and sizes itself
 * to the rows needed. onLayout then places each child by its count among visible ones, using the
 * same column count, which comes from mWidth when it is set. Each setter calls requestLayout so
 * both passes run again.
 */
package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children in cells of a fixed size, row after row, as many per row as fit the width.
 */
public class FixGridLayout extends ViewGroup {

	private int mCellWidth = 100;
	private int mCellHeight = 60;
	private int mWidth;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmCellWidth(int width) {
		mCellWidth = width;
		requestLayout();
	}

	public void setmCellHeight(int height) {
		mCellHeight = height;
		requestLayout();
	}

	/** The width to lay the cells in (0: the view's own width). */
	public void setmWidth(int width) {
		mWidth = width;
		requestLayout();
	}

	/**
	 * Gives at least one column even when the width is narrower than a cell; the inner max keeps a
	 * zero cell width from dividing by zero.
	 */
	private int columns(int width) {
		return Math.max(1, width / Math.max(1, mCellWidth));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = mWidth > 0 ? mWidth : MeasureSpec.getSize(widthMeasureSpec);
		int cellW = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
		int cellH = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() != GONE) {
				c.measure(cellW, cellH);
				visible++;
			}
		}
		// Rounds up, so a partly filled last row still counts. For example a width of 350 with 100
		// px cells gives 3 columns, and 7 visible children need (7 + 2) / 3 = 3 rows, a height of
		// 180.
		int rows = (visible + columns(width) - 1) / columns(width);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(rows * mCellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cols = columns(mWidth > 0 ? mWidth : r - l);
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE) {
				continue;
			}
			int x = (index % cols) * mCellWidth;
			int y = (index / cols) * mCellHeight;
			c.layout(x, y, x + mCellWidth, y + mCellHeight);
			index++;
		}
	}
}
