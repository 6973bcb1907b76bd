package com.ralsadex.mhs.phone.ui;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A drug row chosen: its id (the row id) is returned to the caller.
 */
class ItemClickListener implements ExpandableListView.OnChildClickListener {
	final MedicineChoiceFragment owner;

	ItemClickListener(MedicineChoiceFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		owner.returnSelected(id);
		return true;
	}
}
