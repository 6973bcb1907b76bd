/*
 * Handles taps on group rows of the drug suggestion list: a drug row opens that drug's detail
 * screen, and the "more" row requests the next page.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final DrugSuggestFragment fragment;

	GroupClickListener(DrugSuggestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		DrugSuggestFragment.GroupItem item = fragment.groups.get(groupPosition);
		if (item.type == DrugSuggestFragment.GroupItem.GroupType.drugClassify) {
			DrugSuggestFragment.GroupItem group = (DrugSuggestFragment.GroupItem) fragment.adapter.getGroup(groupPosition);
			if (group != null) {
				ActivityLauncher.startDrugInfo(fragment.getActivity(), group.id);
			}
		} else if (item.type == DrugSuggestFragment.GroupItem.GroupType.drugMoreBtn) {
			// pageIndex rises before the request, from 0 to 1 on the first tap.
			fragment.pageIndex++;
			fragment.loadDrugs(fragment.diseaseId, fragment.pageIndex, fragment.pageSize);
		}
		// Always true, so a tap never expands or collapses a group.
		return true;
	}
}
