/*
 * Opens the drug detail screen for a tapped child row of the suggestion list, looking the drug up
 * through the fragment's adapter by group and child position.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

	final DrugSuggestFragment fragment;

	ChildClickListener(DrugSuggestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		boolean rlt = false;

		DrugGroupBean.DrugSimpleBean drug = (DrugGroupBean.DrugSimpleBean) fragment.adapter.getChild(groupPosition, childPosition);
		// Returning true only when a drug was found marks the click handled; a null child leaves
		// it to the list's default handling.
		if (drug != null) {
			rlt = true;
			ActivityLauncher.startDrugInfo(fragment.getActivity(), drug.id);
		}
		return rlt;
	}
}
