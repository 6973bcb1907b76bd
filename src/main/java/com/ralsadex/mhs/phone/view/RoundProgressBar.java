/*
 * Draws a ring of roundWidth in roundColor, then an arc in progressColor that sweeps clockwise
 * from the top by progress / max of a full turn, and the whole percentage in the centre. The
 * setters keep 0 <= progress <= max and max >= 1, so onDraw never divides by zero, and each one
 * calls postInvalidate to redraw.
 */
package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing progress (of max) with the percentage in the middle; an inner ring may be shown.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor = 0xFFE0E0E0;
	private int progressColor = 0xFF2AB5A5;
	private int textColor = 0xFF2AB5A5;
	private float roundWidth;
	private int max = 100;
	private int progress;
	private boolean percentVisible = true;
	private boolean innerRoundVisible;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		roundWidth = 6 * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Out-of-range values are clamped, not rejected; postInvalidate lets this be called from a
	 * non-UI thread.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setMax(int max) {
		this.max = Math.max(1, max);
		// Lowering max pulls progress down with it, so the sweep never passes a full circle.
		this.progress = Math.min(progress, this.max);
		postInvalidate();
	}

	public synchronized int getMax() {
		return max;
	}

	public void setCricleColor(int color) {
		roundColor = color;
		postInvalidate();
	}

	public void setCricleProgressColor(int color) {
		progressColor = color;
		postInvalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		postInvalidate();
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float width) {
		roundWidth = width;
		postInvalidate();
	}

	public void setPercentVisiable(boolean visible) {
		percentVisible = visible;
		postInvalidate();
	}

	public void setInterRoundVisiable(boolean visible) {
		innerRoundVisible = visible;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Inset by half the stroke so the ring's outer edge touches the view's shorter side. For
		// example, a 200 by 200 view with a 12 px stroke gives a radius of 94.
		float radius = Math.min(cx, cy) - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);
		if (innerRoundVisible) {
			paint.setStrokeWidth(roundWidth / 3);
			canvas.drawCircle(cx, cy, radius - roundWidth * 1.5f, paint);
			paint.setStrokeWidth(roundWidth);
		}
		paint.setColor(progressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// An angle of -90 degrees starts the arc at twelve o'clock; a progress of 30 with max 120
		// sweeps 90 degrees and shows 25%.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		if (percentVisible) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(radius / 2);
			String text = (int) (100f * progress / max) + "%";
			float tw = paint.measureText(text);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Shifting the baseline by half of ascent plus descent centres the text vertically on
			// cy.
			canvas.drawText(text, cx - tw / 2, cy - (fm.ascent + fm.descent) / 2, paint);
		}
	}
}
