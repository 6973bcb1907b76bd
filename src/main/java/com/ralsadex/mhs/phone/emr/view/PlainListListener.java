/*
 * Relays count-change events from an EmrBaseAdapter to a PlainListView, which repopulates its
 * items on every change; the count value itself is not used.
 */
package com.ralsadex.mhs.phone.emr.view;

import com.ralsadex.mhs.phone.emr.adapter.EmrBaseAdapter;

/**
 * 平面列表数据变化监听器
 */
class PlainListListener implements EmrBaseAdapter.OnCountChangedListener {
	final PlainListView listView;

	PlainListListener(PlainListView listView) {
		this.listView = listView;
	}

	@Override
	public void onCountChanged(int count) {
		listView.populateItems();
	}
}
