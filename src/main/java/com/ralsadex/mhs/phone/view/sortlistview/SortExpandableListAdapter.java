package com.ralsadex.mhs.phone.view.sortlistview;

import android.content.Context;
import android.database.Cursor;

/**
 * The drug list of the record dialogs: names as groups, their vendors as children.
 */
public class SortExpandableListAdapter extends SortCursorTreeAdapter {

	public SortExpandableListAdapter(Cursor cursor, Context context, int groupLayout, int childLayout,
			String[] groupFrom, int[] groupTo, String[] childFrom, int[] childTo) {
		super(cursor, context, groupLayout, childLayout, groupFrom, groupTo, childFrom, childTo);
	}
}
