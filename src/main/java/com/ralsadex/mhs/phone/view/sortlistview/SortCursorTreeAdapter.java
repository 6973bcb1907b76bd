/*
 * Maps expandable-list positions onto rows of one cursor. setSectionMap turns the per-group counts
 * into counts and start offsets, and every getter moves the shared cursor to offsets[group] +
 * child before reading. Views are bound by copying named columns as strings into TextViews.
 * getGroup and getChild return that same cursor, so its position only holds until the next call
 * that moves it.
 */
package com.ralsadex.mhs.phone.view.sortlistview;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.Map;

/**
 * Groups of one flat cursor: the rows come sorted by group, and the section map gives the number
 * of rows of each group (group position to count). A group shows the groupFrom columns of its
 * first row, a child the childFrom columns of its row; a child's id is the row's _id.
 */
public class SortCursorTreeAdapter extends BaseExpandableListAdapter {

	protected final Context context;
	protected Cursor cursor;
	private final int groupLayout;
	private final int childLayout;
	private final String[] groupFrom;
	private final int[] groupTo;
	private final String[] childFrom;
	private final int[] childTo;
	/**
	 * Both arrays start empty, so no groups are shown until setSectionMap is called, whatever the
	 * cursor holds.
	 */
	private int[] counts = new int[0];
	private int[] offsets = new int[0];

	public SortCursorTreeAdapter(Cursor cursor, Context context, int groupLayout, int childLayout,
			String[] groupFrom, int[] groupTo, String[] childFrom, int[] childTo) {
		this.cursor = cursor;
		this.context = context;
		this.groupLayout = groupLayout;
		this.childLayout = childLayout;
		this.groupFrom = groupFrom;
		this.groupTo = groupTo;
		this.childFrom = childFrom;
		this.childTo = childTo;
	}

	public void changeCursor(Cursor newCursor) {
		if (cursor != null && cursor != newCursor) {
			// The old cursor is closed when it is replaced. Passing the same cursor again keeps it
			// open and only refreshes the list.
			cursor.close();
		}
		cursor = newCursor;
		notifyDataSetChanged();
	}

	public Cursor getCursor() {
		return cursor;
	}

	/** Rows per group: group position (0, 1, ...) to its number of rows. */
	public void setSectionMap(Map<Integer, Integer> map) {
		// Keys are read as 0 to size-1. A map {0:3, 1:2} gives counts [3, 2] and offsets [0, 3],
		// so group 1 starts at row 3. Keys outside that range are never read, and a missing key
		// counts as 0 rows.
		int n = map == null ? 0 : map.size();
		counts = new int[n];
		offsets = new int[n];
		int offset = 0;
		for (int i = 0; i < n; i++) {
			Integer c = map.get(i);
			counts[i] = c == null ? 0 : c;
			offsets[i] = offset;
			offset += counts[i];
		}
		notifyDataSetChanged();
	}

	public void setChildCounts(Map<Integer, Integer> map) {
		setSectionMap(map);
	}

	public void setCategoryCounts(Map<Integer, Integer> map) {
		setSectionMap(map);
	}

	private boolean moveTo(int row) {
		// False when there is no cursor, the cursor is closed or the row is out of range; callers
		// then return null, 0 or an unbound view.
		return cursor != null && !cursor.isClosed() && cursor.moveToPosition(row);
	}

	@Override
	public int getGroupCount() {
		// Without a cursor the list has no groups, even when a section map is set.
		return cursor == null ? 0 : counts.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads counts directly, so a position past the section map throws.
		return counts[groupPosition];
	}

	@Override
	public Cursor getGroup(int groupPosition) {
		return moveTo(offsets[groupPosition]) ? cursor : null;
	}

	@Override
	public Cursor getChild(int groupPosition, int childPosition) {
		return moveTo(offsets[groupPosition] + childPosition) ? cursor : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		if (!moveTo(offsets[groupPosition] + childPosition)) {
			return 0;
		}
		int idx = cursor.getColumnIndex("_id");
		// Uses the row's _id column when the cursor has one, otherwise the flat row index. Returns
		// 0 when the row can't be reached.
		return idx >= 0 ? cursor.getLong(idx) : offsets[groupPosition] + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View bind(int layout, View convertView, ViewGroup parent, int row, String[] from, int[] to) {
		View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		if (moveTo(row)) {
			// Pairs from[i] with to[i] up to the shorter array. A column the cursor lacks, or a
			// target that isn't a TextView, is skipped and keeps whatever text a reused view
			// already had.
			for (int i = 0; i < from.length && i < to.length; i++) {
				View t = v.findViewById(to[i]);
				int col = cursor.getColumnIndex(from[i]);
				if (t instanceof TextView && col >= 0) {
					((TextView) t).setText(cursor.getString(col));
				}
			}
		}
		return v;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A group header shows its group's first row: with offsets [0, 3], group 1 reads row 3.
		return bind(groupLayout, convertView, parent, offsets[groupPosition], groupFrom, groupTo);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Child c of group g is flat row offsets[g] + c; with offsets [0, 3], child 1 of group 1
		// is row 4.
		return bind(childLayout, convertView, parent, offsets[groupPosition] + childPosition, childFrom, childTo);
	}
}
