/*
 * Shows a list of DragItem as a grid of icon-over-label cells and lets the user reorder it by
 * dragging. A long press on a movable cell records its position in dragging and dims it. While
 * dragging is set, onTouchEvent moves the item to the cell under the finger on each move; on
 * release or cancel it clears dragging and hands the reordered list to the listener if anything
 * moved. The adapter reads the same icons list, so each reorder is followed by
 * notifyDataSetChanged.
 */
package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A grid of icons (DragItem: icon and name) whose order the user changes: a long press picks an
 * icon up, moving carries it over the others, letting go tells the OnOrderChangedListener the
 * new order. Fixed icons stay where they are.
 */
public class IconDragView extends GridView {

	/** One icon: the page it opens (ticket), its picture and name. */
	public static class DragItem {
		public String ticket;
		public int iconId;
		public String name;
		public boolean isFixed;
		public boolean isVisible = true;
	}

	public interface OnOrderChangedListener {
		void onOrderChanged(ArrayList<DragItem> list);
	}

	private ArrayList<DragItem> icons = new ArrayList<DragItem>();
	private OnOrderChangedListener orderListener;
	/**
	 * Position of the item being carried, or INVALID_POSITION when no drag is under way;
	 * onTouchEvent takes over events only while this holds a position.
	 */
	private int dragging = INVALID_POSITION;
	private boolean moved;
	private final IconAdapter adapter = new IconAdapter();

	public IconDragView(Context context) {
		super(context);
		init();
	}

	public IconDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IconDragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Keeps a column count above one, such as one set in XML; otherwise the grid starts with
		// three columns.
		if (getNumColumns() <= 1) {
			setNumColumns(3);
		}
		setAdapter(adapter);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Fixed items and positions past the list cannot be picked up; returning false
				// lets the long press go on as normal.
				if (position < icons.size() && !icons.get(position).isFixed) {
					dragging = position;
					moved = false;
					view.setAlpha(0.5f);
					return true;
				}
				return false;
			}
		});
	}

	public void setIconList(ArrayList<DragItem> list) {
		// The list is kept, not copied, so reordering changes the caller's list, and getIconList
		// returns that same object.
		icons = list == null ? new ArrayList<DragItem>() : list;
		adapter.notifyDataSetChanged();
	}

	public ArrayList<DragItem> getIconList() {
		return icons;
	}

	public void setIconListChangeListener(OnOrderChangedListener listener) {
		orderListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragging != INVALID_POSITION) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				int target = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (target != INVALID_POSITION && target != dragging && target < icons.size()
						&& !icons.get(target).isFixed) {
					DragItem item = icons.get(dragging);
					int step = target > dragging ? 1 : -1;
					int from = dragging;
					// Moves each movable item between the old and new positions one movable slot
					// back toward the old position, skipping fixed items so they keep their
					// places. For example, in [A, B, F, C] with F fixed, dragging A from 0 to 3
					// gives [B, C, F, A].
					for (int i = dragging + step; i != target + step; i += step) {
						if (!icons.get(i).isFixed) {
							icons.set(from, icons.get(i));
							from = i;
						}
					}
					icons.set(target, item);
					dragging = target;
					moved = true;
					adapter.notifyDataSetChanged();
				}
				return true;
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				dragging = INVALID_POSITION;
				adapter.notifyDataSetChanged();
				// Only a drag that changed the order is reported; a long press released in place
				// is not.
				if (moved && orderListener != null) {
					orderListener.onOrderChanged(icons);
				}
				moved = false;
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	private class IconAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return icons.size();
		}

		@Override
		public Object getItem(int position) {
			return icons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			DragItem item = icons.get(position);
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(Gravity.CENTER);
			tv.setText(item.name);
			tv.setTextColor(0xFF424242);
			tv.setCompoundDrawablePadding(pad / 2);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, item.iconId, 0, 0);
			tv.setAlpha(position == dragging ? 0.5f : 1f);
			tv.setVisibility(item.isVisible ? View.VISIBLE : View.INVISIBLE);
			return tv;
		}
	}
}
