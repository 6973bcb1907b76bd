/*
 * Bar chart drawn through GraphView. Each non-null point gets an equal-width slot across the plot,
 * with a bar from its y value down to the bottom edge. When useBarDrawHorLabels is on, onDraw
 * hides the shared horizontal labels during the base drawing. Each bar then prints its rounded x
 * value under it instead.
 */
package com.ralsadex.mhs.phone.ui.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A bar chart: one bar per point, in the point's colour; with useBarDrawHorLabels each bar has
 * its x value below it instead of the horizontal labels.
 */
public class BarGraphView extends GraphView {

	private boolean useBarDrawHorLabels = true;

	public BarGraphView(Context context, String title) {
		super(context, title);
	}

	public void setUseBarDrawHorLabels(boolean use) {
		useBarDrawHorLabels = use;
		invalidate();
	}

	@Override
	protected void drawSeries(Canvas canvas, DataPoint[] points, float left, float top, float width, float height,
			double minX, double maxX, double minY, double maxY) {
		int n = 0;
		for (DataPoint p : points) {
			if (p != null) n++;
		}
		if (n == 0) {
			return;
		}
		// Bars are spaced by order, not by x value: e.g. 4 points in 400 px give 100 px slots,
		// each bar 70 px wide with a 15 px gap on each side.
		float slot = width / n;
		int i = 0;
		paint.setStyle(Paint.Style.FILL);
		for (DataPoint p : points) {
			if (p == null) continue;
			float x = left + slot * i++;
			float y = toY(p.y, top, height, minY, maxY);
			// A point colour of 0 means none of its own, so the default green is used.
			paint.setColor(p.color != 0 ? p.color : 0xFF1BBC9B);
			canvas.drawRect(x + slot * 0.15f, y, x + slot * 0.85f, top + height, paint);
			if (useBarDrawHorLabels) {
				paint.setColor(style.horizontalLabelsColor);
				String l = Long.toString(Math.round(p.x));
				canvas.drawText(l, x + (slot - paint.measureText(l)) / 2, top + height + style.textSize * 1.3f, paint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String[] labels = horizontalLabels;
		if (useBarDrawHorLabels) {
			// Cleared only for the base draw and restored right after, so the value from
			// setHorizontalLabels is kept.
			horizontalLabels = null;
		}
		super.onDraw(canvas);
		horizontalLabels = labels;
	}
}
