/*
 * Custom View that lays out a plot area and draws the background, grid, value labels on the left
 * and optional labels along the bottom. It then hands each series to the subclass's drawSeries
 * with shared bounds. The y range comes from every series' points; setManualYMinBound fixes the
 * bottom and setLimitYMaxBound sets a floor for the top. The x range runs from the smallest to the
 * largest x of all points. Data sets and graphs register with each other, so a data set's
 * resetData reaches onDataChanged and triggers a redraw. Setters only store and invalidate; onDraw
 * computes everything again.
 */
package com.ralsadex.mhs.phone.ui.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart of data series over a grid, with value labels on the left and the given labels below.
 * Subclasses draw the series (LineGraphView, BarGraphView).
 */
public abstract class GraphView extends View {

	/** One value: x, y, an optional unit and colour. */
	public static class DataPoint {
		public final double x;
		public final double y;
		public final String unit;
		/**
		 * 0 means no colour of its own; the subclasses then fall back to their default colour.
		 */
		public final int color;

		public DataPoint(double x, double y) {
			this(x, y, null, 0);
		}

		public DataPoint(double x, double y, int color) {
			this(x, y, null, color);
		}

		public DataPoint(double x, double y, String unit, int color) {
			this.x = x;
			this.y = y;
			this.unit = unit;
			this.color = color;
		}
	}

	protected final String title;
	protected GraphViewStyle style = new GraphViewStyle();
	protected final List<GraphDataSet> series = new ArrayList<GraphDataSet>();
	protected String[] horizontalLabels;
	/**
	 * When set, the y axis starts here even if points lie below; toY then draws those points at
	 * the bottom edge.
	 */
	protected Double manualYMin;
	/**
	 * Only a floor for the top of the axis: larger y values still raise it.
	 */
	protected Double limitYMax;
	protected PathEffect horizontalLineEffect;
	protected boolean gridDrawBackground;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		setMinimumHeight((int) (180 * context.getResources().getDisplayMetrics().density));
	}

	public void setGraphViewStyle(GraphViewStyle style) {
		this.style = style;
		invalidate();
	}

	public void addSeries(GraphDataSet set) {
		// Registers this view with the set so resetData redraws it; adding the same set twice
		// draws it twice, since the series list allows repeats.
		set.addGraph(this);
		series.add(set);
		invalidate();
	}

	public void addDataSet(GraphDataSet set) {
		addSeries(set);
	}

	/** Shows only this series. */
	public void setDataSet(GraphDataSet set) {
		series.clear();
		addSeries(set);
	}

	public void removeAllSeries() {
		series.clear();
		invalidate();
	}

	void onDataChanged() {
		// postInvalidate rather than invalidate, so data may be reset from a thread other than the
		// UI thread.
		postInvalidate();
	}

	public void setHorizontalLabels(String[] labels) {
		horizontalLabels = labels;
		invalidate();
	}

	public void setManualYMinBound(double min) {
		manualYMin = min;
		invalidate();
	}

	/** The y axis reaches at least this value. */
	public void setLimitYMaxBound(double max) {
		limitYMax = max;
		invalidate();
	}

	public void setHorizontalLineEffects(PathEffect effect) {
		horizontalLineEffect = effect;
		invalidate();
	}

	public void setGridDrawBackground(boolean draw) {
		gridDrawBackground = draw;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = getSuggestedMinimumHeight();
		// Takes the exact height when the parent fixes it, and otherwise the minimum height (180
		// dp, set in the constructor) whatever the parent offers.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : h);
	}

	protected double minX() {
		double m = Double.MAX_VALUE;
		for (GraphDataSet s : series) {
			for (DataPoint p : s.getPoints()) {
				if (p != null) m = Math.min(m, p.x);
			}
		}
		// With no points, minX returns 0 and maxX returns 1, giving a 0..1 range.
		return m == Double.MAX_VALUE ? 0 : m;
	}

	protected double maxX() {
		double m = -Double.MAX_VALUE;
		for (GraphDataSet s : series) {
			for (DataPoint p : s.getPoints()) {
				if (p != null) m = Math.max(m, p.x);
			}
		}
		return m == -Double.MAX_VALUE ? 1 : m;
	}

	protected double minY() {
		if (manualYMin != null) {
			return manualYMin;
		}
		double m = Double.MAX_VALUE;
		for (GraphDataSet s : series) {
			for (DataPoint p : s.getPoints()) {
				if (p != null) m = Math.min(m, p.y);
			}
		}
		return m == Double.MAX_VALUE ? 0 : m;
	}

	protected double maxY() {
		double m = limitYMax != null ? limitYMax : -Double.MAX_VALUE;
		for (GraphDataSet s : series) {
			for (DataPoint p : s.getPoints()) {
				if (p != null) m = Math.max(m, p.y);
			}
		}
		return m == -Double.MAX_VALUE ? 1 : m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (style.backgroundColor != 0) {
			canvas.drawColor(style.backgroundColor);
		}
		paint.setTextSize(style.textSize);
		// The left margin is the width of four digits plus 8 px.
		float labelW = paint.measureText("0000");
		float labelH = style.textSize * 1.6f;
		float left = labelW + 8;
		float top = labelH / 2;
		float width = getWidth() - left - 8;
		// A full labelH below the plot holds the bottom labels, and half of it above keeps the top
		// value label from being cut off.
		float height = getHeight() - top - labelH;
		if (width <= 0 || height <= 0) {
			return;
		}
		double minY = minY();
		double maxY = maxY();
		// A flat range, e.g. all points at 5, becomes 5..6, so the divisions in toY and the label
		// steps never divide by zero.
		if (maxY <= minY) {
			maxY = minY + 1;
		}
		if (gridDrawBackground && style.gridBackgroundColor != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(style.gridBackgroundColor);
			canvas.drawRect(left, top, left + width, top + height, paint);
		}
		int rows = 4;
		paint.setStrokeWidth(1);
		for (int i = 0; i <= rows; i++) {
			float y = top + height * i / rows;
			if (style.gridOrientation != GraphViewStyle.GridOrientation.NONE
					&& style.gridOrientation != GraphViewStyle.GridOrientation.VERTICAL) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(style.gridColor);
				paint.setPathEffect(horizontalLineEffect);
				canvas.drawLine(left, y, left + width, y, paint);
				paint.setPathEffect(null);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(style.verticalLabelsColor);
			// Label i of five steps down from maxY: with a range of 0..100 the labels read 100,
			// 75, 50, 25, 0.
			double v = maxY - (maxY - minY) * i / rows;
			// Whole values print without decimals and others with one, e.g. 3.3 for 10/3.
			String label = Math.abs(v - Math.rint(v)) < 1e-6 ? Long.toString(Math.round(v)) : String.format("%.1f", v);
			canvas.drawText(label, 2, y + style.textSize / 3, paint);
		}
		paint.setColor(style.axisColor);
		canvas.drawLine(left, top + height, left + width, top + height, paint);
		if (horizontalLabels != null && horizontalLabels.length > 0) {
			paint.setColor(style.horizontalLabelsColor);
			int n = horizontalLabels.length;
			for (int i = 0; i < n; i++) {
				String l = horizontalLabels[i];
				if (l == null) continue;
				// Labels are spread evenly across the width regardless of the x values; a single
				// label sits at the left.
				float x = n == 1 ? left : left + width * i / (n - 1);
				float tw = paint.measureText(l);
				// Centres the label on its position but keeps it inside the view's width.
				x = Math.max(0, Math.min(x - tw / 2, getWidth() - tw));
				canvas.drawText(l, x, top + height + labelH * 0.8f, paint);
			}
		}
		double minX = minX();
		double maxX = maxX();
		if (maxX <= minX) {
			// Same guard for x: a single point, or several at one x, gets the range x..x+1, so toX
			// does not divide by zero.
			maxX = minX + 1;
		}
		for (GraphDataSet s : series) {
			drawSeries(canvas, s.getPoints(), left, top, width, height, minX, maxX, minY, maxY);
		}
	}

	protected float toX(double x, float left, float width, double minX, double maxX) {
		return (float) (left + (x - minX) / (maxX - minX) * width);
	}

	protected float toY(double y, float top, float height, double minY, double maxY) {
		double c = Math.max(minY, Math.min(maxY, y));
		// Values outside the range are clamped to the plot edges; screen y grows downward, hence
		// the subtraction from the bottom.
		return (float) (top + height - (c - minY) / (maxY - minY) * height);
	}

	protected abstract void drawSeries(Canvas canvas, DataPoint[] points, float left, float top, float width,
			float height, double minX, double maxX, double minY, double maxY);
}
