/*
 * Keeps value as an offset from min in 0..max - min and draws tick marks every step() pixels,
 * centred on the mark min + value; each mark divisible by 10 is long and labelled. A horizontal
 * drag collects sub-step movement in offset, which shifts the drawing. Each whole step taken out
 * of offset moves value by one in the opposite direction. Lifting the finger resets offset, so the
 * ruler snaps back to a mark.
 */
package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler of whole values between min and max; its current value is the index of the
 * mark under the centre, counted from min. Dragging it sideways moves that index, and the listener
 * is told each change.
 */
public class RulerView extends View {

	public interface OnValueChangedListener {
		void onValueChanged(RulerView view, int oldValue, int newValue);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int min = 0;
	private int max = 100;
	private int value;
	private float offset;
	private float lastX;
	private OnValueChangedListener listener;

	public RulerView(Context context) {
		super(context);
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int min, int max) {
		this.min = min;
		this.max = Math.max(min, max);
		setCurrentValue(value);
	}

	public void setCurrentValue(int v) {
		int old = value;
		// The listener is told only when clamping leaves a different value, so setRange may fire
		// it when a narrower range pulls value in.
		value = Math.max(0, Math.min(max - min, v));
		invalidate();
		if (old != value && listener != null) {
			listener.onValueChanged(this, old, value);
		}
	}

	public int getCurrentValue() {
		return value;
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		this.listener = listener;
	}

	private float step() {
		return 12 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			// Stops a scrolling parent from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getX() - lastX;
			lastX = event.getX();
			// The cast truncates toward zero, so the remainder stays in offset. At 24 px per step,
			// a 50 px drag to the left gives steps of -2, raises value by 2 and leaves offset at
			// -2.
			int steps = (int) (offset / step());
			if (steps != 0) {
				offset -= steps * step();
				setCurrentValue(value - steps);
			}
			invalidate();
			return true;
		default:
			offset = 0;
			invalidate();
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float h = getHeight();
		float step = step();
		paint.setStrokeWidth(2);
		paint.setTextSize(h / 4);
		int half = (int) (cx / step) + 1;
		for (int i = -half; i <= half; i++) {
			int v = min + value + i;
			if (v < min || v > max) continue;
			float x = cx + i * step + offset;
			boolean major = v % 10 == 0;
			paint.setColor(0xFF9E9E9E);
			canvas.drawLine(x, 0, x, major ? h / 2 : h / 4, paint);
			if (major) {
				String t = Integer.toString(v);
				canvas.drawText(t, x - paint.measureText(t) / 2, h * 0.8f, paint);
			}
		}
		paint.setColor(0xFF1E88E5);
		paint.setStrokeWidth(4);
		canvas.drawLine(cx, 0, cx, h * 0.6f, paint);
	}
}
