/*
 * Relays data-change events from a CheckupExpandableAdapter to a GroupListView, so the view
 * rebuilds its groups each time the adapter reports a change.
 */
package com.ralsadex.mhs.phone.emr.view;

import com.ralsadex.mhs.phone.emr.adapter.CheckupExpandableAdapter;

/**
 * 列表容器适配器数据变化事件监听器
 */
class GroupListListener implements CheckupExpandableAdapter.OnDataChangedListener {
	final GroupListView listView;

	GroupListListener(GroupListView listView) {
		this.listView = listView;
	}

	@Override
	public void onDataChanged() {
		listView.populateGroups();
	}
}
