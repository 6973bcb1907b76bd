/*
 * Line chart drawn through GraphView. For each series it builds a stroke path through the non-null
 * points in array order, plus a matching fill path closed down to the plot bottom. Fill, line,
 * dots and value texts each have their own flag and are drawn in that order, so dots and texts sit
 * on top. Mark lines are drawn for each series as thick coloured strokes just above the bottom
 * edge, spanning their x range.
 */
package com.ralsadex.mhs.phone.ui.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart: the points joined by a line, optionally with dots, value texts, the area below
 * filled, and marked x ranges (MarkLine) drawn along the bottom.
 */
public class LineGraphView extends GraphView {

	/** An x range marked with a colour. */
	public static class MarkLine {
		public final double start;
		public final double end;
		public final int color;

		public MarkLine(double start, double end, int color) {
			this.start = start;
			this.end = end;
			this.color = color;
		}
	}

	private boolean drawBackground;
	private int backgroundFillColor = 0x401BBC9B;
	private boolean drawDataPoints;
	private boolean drawLine = true;
	private boolean drawPointText;
	private float dataPointsRadius = 5;
	private int dataLineColor = 0xFF1BBC9B;
	/**
	 * Never null: setMarkLine turns null into an empty list.
	 */
	private List<MarkLine> markLines = new ArrayList<MarkLine>();

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	public void setDrawBackground(boolean draw) {
		drawBackground = draw;
		invalidate();
	}

	/** Colour of the area below the line. */
	@Override
	public void setBackgroundColor(int color) {
		// Overrides View.setBackgroundColor without calling it, so the view's own background is
		// not changed here; GraphView fills that from the style's backgroundColor.
		backgroundFillColor = color;
		invalidate();
	}

	public void setDrawDataPoints(boolean draw) {
		drawDataPoints = draw;
		invalidate();
	}

	public void setDrawLine(boolean draw) {
		drawLine = draw;
		invalidate();
	}

	public void setDrawPointText(boolean draw) {
		drawPointText = draw;
		invalidate();
	}

	public void setDataPointsRadius(float radius) {
		dataPointsRadius = radius;
		invalidate();
	}

	public void setDataLineColor(int color) {
		dataLineColor = color;
		invalidate();
	}

	public void setMarkLine(List<MarkLine> lines) {
		markLines = lines == null ? new ArrayList<MarkLine>() : lines;
		invalidate();
	}

	@Override
	protected void drawSeries(Canvas canvas, DataPoint[] points, float left, float top, float width, float height,
			double minX, double maxX, double minY, double maxY) {
		Path line = new Path();
		Path fill = new Path();
		boolean first = true;
		// Points are joined in array order, not sorted by x.
		float lastX = left;
		for (DataPoint p : points) {
			if (p == null) continue;
			float x = toX(p.x, left, width, minX, maxX);
			float y = toY(p.y, top, height, minY, maxY);
			if (first) {
				line.moveTo(x, y);
				// The fill starts at the bottom under the first point; once closed at the last x,
				// it covers the area under the line.
				fill.moveTo(x, top + height);
				fill.lineTo(x, y);
				first = false;
			} else {
				line.lineTo(x, y);
				fill.lineTo(x, y);
			}
			lastX = x;
		}
		// With no non-null point, nothing is drawn for this series, not even the mark lines.
		if (first) {
			return;
		}
		if (drawBackground) {
			fill.lineTo(lastX, top + height);
			fill.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backgroundFillColor);
			canvas.drawPath(fill, paint);
		}
		if (drawLine) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(dataLineColor);
			canvas.drawPath(line, paint);
			// Back to 1 px, the width the other strokes in this view use.
			paint.setStrokeWidth(1);
		}
		paint.setStyle(Paint.Style.FILL);
		for (DataPoint p : points) {
			if (p == null) continue;
			float x = toX(p.x, left, width, minX, maxX);
			float y = toY(p.y, top, height, minY, maxY);
			if (drawDataPoints) {
				paint.setColor(p.color != 0 ? p.color : dataLineColor);
				canvas.drawCircle(x, y, dataPointsRadius, paint);
			}
			// Texts are skipped for values below minY, e.g. under a manual lower bound where the
			// point is clamped to the bottom.
			if (drawPointText && p.y >= minY) {
				paint.setColor(style.textColor);
				// Whole values print without decimals and others in full double form, followed by
				// the unit if there is one.
				String t = (Math.abs(p.y - Math.rint(p.y)) < 1e-6 ? Long.toString(Math.round(p.y)) : String.valueOf(p.y))
						+ (p.unit != null ? p.unit : "");
				canvas.drawText(t, x - paint.measureText(t) / 2, y - dataPointsRadius - 4, paint);
			}
		}
		paint.setStrokeWidth(6);
		for (MarkLine m : markLines) {
			paint.setColor(m.color);
			// 3 px above the bottom, so the 6 px stroke is centred there and stays just inside the
			// plot.
			canvas.drawLine(toX(m.start, left, width, minX, maxX), top + height - 3,
					toX(m.end, left, width, minX, maxX), top + height - 3, paint);
		}
		paint.setStrokeWidth(1);
	}
}
