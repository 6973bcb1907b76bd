/*
 * Takes doctor search results for DoctorTextWatcher. It stores the array on the watcher for name
 * matching, then replaces doctorAdapter's contents with the names in array order, so adapter
 * positions match array indexes.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.http.DiagnosisModels;

class DoctorListCallback2 implements ApiClient.ItemsListener {
	final AppraiseDoctorFragment.DoctorTextWatcher	watcher;

	DoctorListCallback2(AppraiseDoctorFragment.DoctorTextWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onResult(Integer type, DiagnosisModels.Option[] items) {
		watcher.items = items;
		watcher.fragment.doctorAdapter.clear();
		for (int i = 0; i < items.length; i++) {
			watcher.fragment.doctorAdapter.add(items[i].name);
		}
		watcher.fragment.doctorAdapter.notifyDataSetChanged();
	}
}
