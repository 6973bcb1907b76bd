package com.ralsadex.mhs.phone.view.sortlistview;

import android.content.Context;
import android.database.Cursor;

/**
 * The drug list of the medicine choice: drugs grouped by category.
 */
public class DrugListAdapter extends SortCursorTreeAdapter {

	public DrugListAdapter(Cursor cursor, Context context, int groupLayout, int childLayout,
			String[] groupFrom, int[] groupTo, String[] childFrom, int[] childTo) {
		super(cursor, context, groupLayout, childLayout, groupFrom, groupTo, childFrom, childTo);
	}
}
