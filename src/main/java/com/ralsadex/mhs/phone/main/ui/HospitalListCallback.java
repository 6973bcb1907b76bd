/*
 * Takes hospital search results for HospitalTextWatcher. It stores the array for exact-name
 * matching and refills hospitalAdapter with the names in array order.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.http.DiagnosisModels;

class HospitalListCallback implements ApiClient.ItemsListener {
	final HospitalTextWatcher	watcher;

	HospitalListCallback(HospitalTextWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onResult(Integer type, DiagnosisModels.Option[] items) {
		watcher.items = items;
		watcher.fragment.hospitalAdapter.clear();
		for (int i = 0; i < items.length; i++) {
			watcher.fragment.hospitalAdapter.add(items[i].name);
		}
		watcher.fragment.hospitalAdapter.notifyDataSetChanged();
	}
}
