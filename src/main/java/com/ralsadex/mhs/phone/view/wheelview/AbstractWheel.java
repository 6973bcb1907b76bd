/*
 * Draws the adapter's item views straight onto its own canvas instead of holding them as children.
 * onDraw measures each visible item at the fixed item size and translates it by its distance from
 * the middle plus offset. Drags add to offset through scrollBy, which steps currentItem each time
 * offset passes half an item. Flings and the snap back run through the Scroller, and computeScroll
 * feeds them into the same scrollBy. Scrolling listeners hear when motion starts and when the
 * wheel comes to rest; changing listeners hear each item change.
 */
package com.ralsadex.mhs.phone.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items (from a WheelViewAdapter) turned by dragging or flinging; the item in the
 * middle is the current one. Lines (the selection divider) mark the middle, and a unit text may
 * stand beside it. Vertical or horizontal by subclass.
 */
public abstract class AbstractWheel extends View {

	private final boolean vertical;
	protected WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;

	/** Distance the items are dragged off the rest position, in pixels. */
	private float offset;
	/**
	 * Cached item length along the wheel's axis. 0 means not yet measured, and setViewAdapter
	 * resets it so getItemSize measures again.
	 */
	private int itemSize;
	/**
	 * Only passed to the adapter as the parent for new item views; the wheel itself never adds it
	 * to a layout.
	 */
	private final FrameLayout itemParent;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Drawable selectionDivider;
	private int selectionDividerWidth;
	private int selectionDividerPadding;
	private String unitStr;
	private int unitOffset;
	private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private int lastScrollPos;
	private boolean scrolling;

	protected AbstractWheel(Context context, AttributeSet attrs, boolean vertical) {
		super(context, attrs);
		this.vertical = vertical;
		float density = context.getResources().getDisplayMetrics().density;
		selectionDivider = new ColorDrawable(0xFF2AB5A5);
		// The divider is at least 1 px thick, even at low density.
		selectionDividerWidth = Math.max(1, (int) (2 * density));
		unitPaint.setColor(0xFF888888);
		unitPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
		itemParent = new FrameLayout(context);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap, so the finger takes over from where
				// the items are.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				// GestureDetector reports the old position minus the new one, so the value is
				// negated. Dragging down by 10 px gives dy = -10 and moves the items 10 px down.
				scrollBy(vertical() ? -dy : -dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				// The fling starts at 0, and computeScroll passes only the change from
				// lastScrollPos to scrollBy. The reset keeps a leftover position from adding a
				// jump.
				lastScrollPos = 0;
				int v = (int) (vertical() ? vy : vx);
				// Flings only along the wheel's axis, within ±100000 px, with the other axis held
				// at 0.
				scroller.fling(0, 0, vertical() ? 0 : v, vertical() ? v : 0,
						vertical() ? 0 : -100000, vertical() ? 0 : 100000,
						vertical() ? -100000 : 0, vertical() ? 100000 : 0);
				invalidate();
				return true;
			}
		});
	}

	private boolean vertical() {
		return vertical;
	}

	// ---------------------------------------------------------------- items

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		// Resetting itemSize makes the next getItemSize measure the new adapter's views.
		// currentItem is pulled back to the last item when it is past the new end, or to 0 for an
		// empty adapter.
		itemSize = 0;
		offset = 0;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Makes item index the current one (wrapped on a cyclic wheel); listeners are told of a change. */
	public void setCurrentItem(int index, boolean animated) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			// no items yet: the wheel starts on this item once they are set
			currentItem = Math.max(0, index);
			return;
		}
		// An out-of-range index is ignored on a plain wheel and wrapped on a cyclic one. With 5
		// items, -1 becomes ((-1 % 5) + 5) % 5 = 4.
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners are called on a copy, so a listener that adds or removes listeners during
			// its callback doesn't disturb the loop.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	// ---------------------------------------------------------------- listeners

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addChangeListener(OnWheelChangedListener listener) {
		addChangingListener(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	// ---------------------------------------------------------------- look

	public void setmSelectionDivider(Drawable divider) {
		selectionDivider = divider;
		invalidate();
	}

	public Drawable getmSelectionDivider() {
		return selectionDivider;
	}

	public void setmSelectionDividerWidth(int width) {
		selectionDividerWidth = width;
		invalidate();
	}

	public void setmSelectionDividerPadding(int padding) {
		selectionDividerPadding = padding;
		invalidate();
	}

	public void setUnitStr(String unit) {
		unitStr = unit;
		invalidate();
	}

	public void setUnitTextColor(int color) {
		unitPaint.setColor(color);
		invalidate();
	}

	/** Unit text size in pixels. */
	public void setUnitTextSize(float size) {
		unitPaint.setTextSize(size);
		invalidate();
	}

	/** Moves the unit text along the wheel's cross axis, in pixels. */
	public void setUnitOffset(int offset) {
		unitOffset = offset;
		invalidate();
	}

	// ---------------------------------------------------------------- scrolling

	private void startScrolling() {
		// The flag makes the start call fire once per motion; later drag steps and flings don't
		// repeat it until finishScrolling has run.
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	private boolean isValid(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// On a non-empty cyclic wheel every index is valid; otherwise the index must lie in 0 to
		// count-1. A missing or empty adapter makes no index valid.
		return count > 0 && (cyclic || (index >= 0 && index < count));
	}

	private void scrollBy(float distance) {
		int size = getItemSize();
		offset += distance;
		// Each half item of travel steps the current item. With size 40, an offset of 50 moves to
		// the previous item and leaves 10, so the items keep their place on screen while
		// currentItem changes. A positive offset moves items down or right, which brings earlier
		// items to the middle.
		while (offset > size / 2f && isValid(currentItem - 1)) {
			offset -= size;
			setCurrentItem(currentItem - 1);
		}
		while (offset < -size / 2f && isValid(currentItem + 1)) {
			offset += size;
			setCurrentItem(currentItem + 1);
		}
		float max = size / 2f;
		// At an end of a non-cyclic wheel the items stop half an item past the rest position. With
		// size 40, an offset of 30 is held at 20.
		if (offset > max && !isValid(currentItem - 1)) {
			offset = max;
		} else if (offset < -max && !isValid(currentItem + 1)) {
			offset = -max;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		if (getParent() != null) {
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// The detector runs first. On the ACTION_UP of a fling the scroller is already running, so
		// justify waits for computeScroll instead of running here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** Brings the items back to rest on the current item. */
	private void justify() {
		lastScrollPos = 0;
		// Scrolls back by the rounded offset over 200 ms. An offset of 13 gives a 13 px move the
		// other way, fed to scrollBy frame by frame; an offset that rounds to 0 ends the scroll at
		// once.
		int o = Math.round(offset);
		if (o != 0) {
			scroller.startScroll(0, 0, vertical ? 0 : -o, vertical ? -o : 0, 200);
			invalidate();
		} else {
			finishScrolling();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int pos = vertical ? scroller.getCurrY() : scroller.getCurrX();
			// The Scroller reports positions from its own start at 0, so only the change since the
			// previous frame moves the wheel.
			int delta = pos - lastScrollPos;
			lastScrollPos = pos;
			if (delta != 0) {
				scrollBy(delta);
			}
			if (scroller.isFinished()) {
				// When the scroller ends, justify runs again. After a fling it starts the snap;
				// after a snap the offset rounds to 0, so scrolling finishes and the listeners
				// hear it.
				justify();
			} else {
				invalidate();
			}
		}
	}

	// ---------------------------------------------------------------- measure and draw

	private View itemView(int index) {
		int count = viewAdapter.getItemsCount();
		if (cyclic && count > 0) {
			// Wraps indices on a cyclic wheel: with 5 items, 7 draws item 2. null is passed as the
			// view to reuse on every call.
			index = ((index % count) + count) % count;
		}
		return viewAdapter.getItem(index, null, itemParent);
	}

	private int getItemSize() {
		if (itemSize > 0) {
			return itemSize;
		}
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			// Measured once, unconstrained, from the current item's view; every item is then drawn
			// at this size. The fallback of 40 dp applies when there is nothing to measure or the
			// item measures 0.
			View v = itemView(currentItem);
			if (v != null) {
				int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				v.measure(unspecified, unspecified);
				itemSize = vertical ? v.getMeasuredHeight() : v.getMeasuredWidth();
			}
		}
		if (itemSize <= 0) {
			itemSize = (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = getItemSize();
		int cross = 0;
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View v = itemView(currentItem);
			if (v != null) {
				int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				v.measure(unspecified, unspecified);
				cross = vertical ? v.getMeasuredWidth() : v.getMeasuredHeight();
			}
		}
		// Along the axis the wheel asks for visibleItems item lengths, e.g. 5 × 40 = 200 px, with
		// no padding added. Across the axis it takes the current item's natural size plus padding.
		int along = size * visibleItems;
		int w = vertical ? cross + getPaddingLeft() + getPaddingRight() : along;
		int h = vertical ? along : cross + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int size = getItemSize();
		int width = getWidth();
		int height = getHeight();
		float center = (vertical ? height : width) / 2f;
		// Draws visibleItems / 2 + 1 items on each side of the middle, one more than fit, so an
		// item sliding in during a drag is already drawn. With 5 visible items that is k = -3 to
		// 3.
		int half = visibleItems / 2 + 1;
		for (int k = -half; k <= half; k++) {
			int index = currentItem + k;
			if (!isValid(index)) {
				continue;
			}
			View v = itemView(index);
			if (v == null) {
				continue;
			}
			int wSpec = MeasureSpec.makeMeasureSpec(vertical ? width : size, MeasureSpec.EXACTLY);
			int hSpec = MeasureSpec.makeMeasureSpec(vertical ? size : height, MeasureSpec.EXACTLY);
			v.measure(wSpec, hSpec);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			// Leading edge of item k: the middle, minus half an item, plus k items, plus the drag
			// offset. With height 200, size 40, k = -1 and offset 10, that gives 100 - 20 - 40 +
			// 10 = 50.
			float pos = center - size / 2f + k * size + offset;
			canvas.save();
			if (vertical) {
				canvas.translate(0, pos);
			} else {
				canvas.translate(pos, 0);
			}
			v.draw(canvas);
			canvas.restore();
		}
		if (selectionDivider != null) {
			// The two divider lines sit just outside the middle item's edges, a before it and b
			// after it. Each is selectionDividerWidth thick and inset by selectionDividerPadding
			// across the wheel.
			int a = (int) (center - size / 2f);
			int b = (int) (center + size / 2f);
			if (vertical) {
				selectionDivider.setBounds(selectionDividerPadding, a - selectionDividerWidth,
						width - selectionDividerPadding, a);
				selectionDivider.draw(canvas);
				selectionDivider.setBounds(selectionDividerPadding, b, width - selectionDividerPadding,
						b + selectionDividerWidth);
				selectionDivider.draw(canvas);
			} else {
				selectionDivider.setBounds(a - selectionDividerWidth, selectionDividerPadding, a,
						height - selectionDividerPadding);
				selectionDivider.draw(canvas);
				selectionDivider.setBounds(b, selectionDividerPadding, b + selectionDividerWidth,
						height - selectionDividerPadding);
				selectionDivider.draw(canvas);
			}
		}
		if (unitStr != null && unitStr.length() > 0) {
			Paint.FontMetrics fm = unitPaint.getFontMetrics();
			if (vertical) {
				float x = width * 3 / 4f + unitOffset;
				// The baseline is shifted by half of ascent + descent, which centres the text on
				// the middle. On a vertical wheel the text starts three quarters of the way
				// across; on a horizontal one it starts just after the middle item.
				canvas.drawText(unitStr, x, center - (fm.ascent + fm.descent) / 2, unitPaint);
			} else {
				float x = center + size / 2f + unitOffset;
				canvas.drawText(unitStr, x, height / 2f - (fm.ascent + fm.descent) / 2, unitPaint);
			}
		}
	}
}
