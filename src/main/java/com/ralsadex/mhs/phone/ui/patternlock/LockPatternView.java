/*
 * Draws a 3x3 dot grid centred in the view and records the cells the finger passes over.
 * onTouchEvent fills the pattern list, and onDraw paints from that list and the last touch point.
 * When the finger lifts, a copy of the list goes to the listener. clearPattern and setWrong let
 * the owning screen reset or mark the drawing, and patternToKey turns a pattern into the string
 * the activities compare.
 */
package com.ralsadex.mhs.phone.ui.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots joined by dragging a finger over them. When the finger lifts, the listener
 * gets the pattern: the cells touched, in order (0 to 8, row by row).
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(List<Integer> pattern);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Cell numbers in the order touched, each at most once; shared by touch handling and drawing.
	 */
	private final List<Integer> pattern = new ArrayList<Integer>();
	private OnPatternListener listener;
	/**
	 * -1 means no finger is down, so onDraw skips the trailing line to the finger.
	 */
	private float touchX = -1;
	private float touchY = -1;
	private boolean wrong;

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** Clears the drawn pattern. */
	public void clearPattern() {
		pattern.clear();
		wrong = false;
		invalidate();
	}

	/** Shows the drawn pattern as wrong until cleared. */
	public void setWrong() {
		wrong = true;
		invalidate();
	}

	/** The key of a pattern: SHA-1 of its cells, in hex. */
	public static String patternToKey(List<Integer> pattern) {
		// Cells are joined without separators, e.g. [0, 4, 8] becomes "048"; every cell is a
		// single digit.
		StringBuilder cells = new StringBuilder();
		for (Integer c : pattern) {
			cells.append(c);
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(cells.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff gives each byte two lowercase hex digits, so the 20-byte
				// digest becomes a 40-character key.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return cells.toString();
		}
	}

	private float cellSize() {
		// The grid is a square on the shorter side, e.g. 300x450 gives 100-pixel cells, and
		// centerX/centerY offset it to the middle (top at 75 here).
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int cell) {
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (cell % 3 + 0.5f);
	}

	private float centerY(int cell) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (cell / 3 + 0.5f);
	}

	private int cellAt(float x, float y) {
		// A touch counts only within a third of a cell of a dot's centre, e.g. 33.3 pixels for
		// 100-pixel cells, so touches between dots add nothing.
		float r = cellSize() / 3;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch clears the old drawing, then falls through so the down point itself can
			// hit a cell.
			clearPattern();
			// fall through
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			touchY = event.getY();
			int cell = cellAt(touchX, touchY);
			// Passing over a dot already in the pattern does not add it again.
			if (cell >= 0 && !pattern.contains(cell)) {
				pattern.add(cell);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			touchX = touchY = -1;
			invalidate();
			if (listener != null && !pattern.isEmpty()) {
				// The listener gets a copy, so a later clear or touch does not change what it
				// received; a lift with no cell touched reports nothing.
				listener.onPatternDetected(new ArrayList<Integer>(pattern));
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dots have radius cellSize/6, half the hit radius used by cellAt.
		float r = cellSize() / 6;
		int color = wrong ? 0xFFE53935 : 0xFF1E88E5;
		paint.setStrokeWidth(r / 3);
		for (int i = 0; i < 9; i++) {
			boolean on = pattern.contains(i);
			paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(on ? color : 0xFF9E9E9E);
			canvas.drawCircle(centerX(i), centerY(i), r, paint);
		}
		paint.setColor(color);
		for (int i = 1; i < pattern.size(); i++) {
			canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)), centerX(pattern.get(i)),
					centerY(pattern.get(i)), paint);
		}
		if (!pattern.isEmpty() && touchX >= 0) {
			int last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
	}
}
