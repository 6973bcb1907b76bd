/*
 * When a doctor suggestion is tapped, copies the name and id at that position in doctorWatcher's
 * items into the selection.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.http.DiagnosisModels;

class DoctorItemClickListener implements AdapterView.OnItemClickListener {
	final AppraiseDoctorFragment fragment;

	DoctorItemClickListener(AppraiseDoctorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (fragment.doctorWatcher.getItems() != null) {
			// The position indexes items directly, so a null array or an out-of-range position
			// leaves the selection unchanged.
			if (position >= 0 && fragment.doctorWatcher.getItems().length > position) {
				DiagnosisModels.Option item = fragment.doctorWatcher.getItems()[position];
				if (item != null) {
					fragment.selection.doctor = item.name;
					fragment.selection.doctorId = item.id;

				}
			}
		}
	}
}
