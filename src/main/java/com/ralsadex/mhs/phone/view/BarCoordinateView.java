/*
 * Draws a bar chart from four lists set separately: data gives the bars, standard a line across
 * bar centres, and xText and yText the axis labels. Every setter replaces its list, treating null
 * as empty, and asks for a redraw. onDraw scales both series by one shared maximum, so bars and
 * line stay comparable.
 */
package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart on labelled axes (the night's sleep by hour): one bar per value, the standard
 * values drawn as a line over the bars, x labels below and y labels on the left.
 */
public class BarCoordinateView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<? extends Number> data = new ArrayList<Number>();
	private List<? extends Number> standard = new ArrayList<Number>();
	private List<String> xText = new ArrayList<String>();
	private List<String> yText = new ArrayList<String>();

	public BarCoordinateView(Context context) {
		super(context);
	}

	public BarCoordinateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<? extends Number> values) {
		data = values == null ? new ArrayList<Number>() : values;
		invalidate();
	}

	public void setStandardData(List<? extends Number> values) {
		standard = values == null ? new ArrayList<Number>() : values;
		invalidate();
	}

	public void setXText(List<String> labels) {
		xText = labels == null ? new ArrayList<String>() : labels;
		invalidate();
	}

	public void setYText(List<String> labels) {
		yText = labels == null ? new ArrayList<String>() : labels;
		invalidate();
	}

	private float max() {
		// Starts at 1, so an empty or all-zero series never divides by zero, and values under 1
		// keep their share, e.g. 0.5 draws at half height.
		float m = 1;
		for (Number n : data) m = Math.max(m, n.floatValue());
		for (Number n : standard) m = Math.max(m, n.floatValue());
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize);
		// The left margin fits four digits of y label plus 4 pixels.
		float left = paint.measureText("0000") + 4;
		float bottom = getHeight() - textSize * 1.5f;
		float width = getWidth() - left - 4;
		float height = bottom - textSize / 2;
		float max = max();
		paint.setColor(0xFF9E9E9E);
		canvas.drawLine(left, bottom, left + width, bottom, paint);
		for (int i = 0; i < yText.size(); i++) {
			// Labels are spread evenly from the x axis to the top, e.g. 5 labels at 0, 1/4, 2/4,
			// 3/4 and all of the height; max(1, …) covers a single label.
			float y = bottom - height * i / Math.max(1, yText.size() - 1);
			canvas.drawText(yText.get(i), 0, y + textSize / 3, paint);
		}
		for (int i = 0; i < xText.size(); i++) {
			float x = left + width * i / Math.max(1, xText.size() - 1);
			String t = xText.get(i);
			// Each x label is centred on its point but clamped so it stays inside the view's
			// width.
			canvas.drawText(t, Math.max(0, Math.min(x - paint.measureText(t) / 2, getWidth() - paint.measureText(t))),
					getHeight() - textSize / 3, paint);
		}
		int n = Math.max(data.size(), standard.size());
		if (n == 0) {
			return;
		}
		// Each of n slots holds one bar filling its middle 70 percent, e.g. 300 pixels for 10
		// values gives 30-pixel slots with 4.5-pixel gaps on each side.
		float slot = width / n;
		paint.setColor(0xFF5C6BC0);
		for (int i = 0; i < data.size(); i++) {
			float v = data.get(i).floatValue();
			canvas.drawRect(left + slot * i + slot * 0.15f, bottom - height * v / max, left + slot * (i + 0.85f), bottom, paint);
		}
		paint.setColor(0xFFFFA726);
		paint.setStrokeWidth(3);
		for (int i = 1; i < standard.size(); i++) {
			// Each segment joins two consecutive standard values at their slot centres (i + 0.5).
			canvas.drawLine(left + slot * (i - 0.5f), bottom - height * standard.get(i - 1).floatValue() / max,
					left + slot * (i + 0.5f), bottom - height * standard.get(i).floatValue() / max, paint);
		}
		// Put back to 1 so the axis line drawn at the start of the next onDraw is thin again.
		paint.setStrokeWidth(1);
	}
}
