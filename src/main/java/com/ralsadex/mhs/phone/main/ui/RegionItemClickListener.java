/*
 * Writes the same selection fields that RoomTextWatcher keeps, using the array that
 * RoomListCallback fills in adapter order.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.http.DiagnosisModels;

/**
 * Looks up the tapped room suggestion in roomWatcher's items by position and stores it as
 * selection.room.
 */
class RegionItemClickListener implements AdapterView.OnItemClickListener {
	final AppraiseDoctorFragment fragment;

	RegionItemClickListener(AppraiseDoctorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (fragment.roomWatcher.getItems() != null) {
			// The position indexes items directly, so a null array or an out-of-range position
			// leaves the selection unchanged.
			if (position >= 0 && fragment.roomWatcher.getItems().length > position) {
				DiagnosisModels.Option item = fragment.roomWatcher.getItems()[position];
				if (item != null) {
					fragment.selection.room = item.name;
					fragment.selection.roomId = item.id;

				}
			}
		}
	}
}
