package com.ralsadex.mhs.phone.view.sortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import java.util.Map;

/**
 * An ExpandableListView of sorted groups (see SortCursorTreeAdapter); clicks on rows go to an
 * OnChildClickListener.
 */
public class SortExpandableListView extends ExpandableListView {

	private Map<Integer, Integer> sectionMap;

	public SortExpandableListView(Context context) {
		super(context);
	}

	public SortExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SortExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Rows per group, as given to the adapter. */
	public void setSectionMap(Map<Integer, Integer> map) {
		sectionMap = map;
	}

	public void setChildCounts(Map<Integer, Integer> map) {
		setSectionMap(map);
	}

	public void setCategoryCounts(Map<Integer, Integer> map) {
		setSectionMap(map);
	}

	public Map<Integer, Integer> getSectionMap() {
		return sectionMap;
	}

	public void setOnItemClickListener(OnChildClickListener listener) {
		setOnChildClickListener(listener);
	}
}
