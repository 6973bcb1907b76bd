/*
 * Keeps hospital suggestions and selection.hospital and hospitalId in step with the hospital
 * field. Each change runs a type-1 search keyed on selection.cityId, with the results going to
 * HospitalListCallback. afterTextChanged resolves an exact name match to its id.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralsadex.mhs.phone.http.DiagnosisModels;

class HospitalTextWatcher implements TextWatcher {
	final AppraiseDoctorFragment	fragment;
	DiagnosisModels.Option[]		items;
	private String					lastText;

	HospitalTextWatcher(AppraiseDoctorFragment fragment) {
		this.fragment = fragment;
		lastText = "";
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		if (fragment.shouldQuery(lastText, text)) {
			// A null cityId skips the search.
			if (fragment.selection.cityId != null) {
				fragment.api.searchItems(1, fragment.selection.cityId, text, new HospitalListCallback(this));
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		lastText = s.toString();
		DiagnosisModels.Option item = fragment.findItemByName(items, lastText);
		// Text that matches no suggestion and differs from the current hospital clears the hospitalId.
		if (item != null) {
			fragment.selection.hospitalId = item.id;
		} else if (!lastText.equals(fragment.selection.hospital)) {
			// Null rather than 0 is stored here, which makes RoomTextWatcher skip its search until
			// a hospital id is known again.
			fragment.selection.hospitalId = null;
		}
		// Stored after the comparison above, which needs the previous hospital name.
		fragment.selection.hospital = lastText;
	}
}
