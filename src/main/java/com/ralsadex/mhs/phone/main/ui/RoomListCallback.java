/*
 * Takes room search results for RoomTextWatcher. It stores the array for name matching and
 * RegionItemClickListener lookups, then refills roomAdapter with the names in array order.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.http.DiagnosisModels;

class RoomListCallback implements ApiClient.ItemsListener {
	final AppraiseDoctorFragment.RoomTextWatcher	watcher;

	RoomListCallback(AppraiseDoctorFragment.RoomTextWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onResult(Integer type, DiagnosisModels.Option[] items) {
		watcher.items = items;
		watcher.fragment.roomAdapter.clear();
		for (int i = 0; i < items.length; i++) {
			watcher.fragment.roomAdapter.add(items[i].name);
		}
		watcher.fragment.roomAdapter.notifyDataSetChanged();
	}
}
