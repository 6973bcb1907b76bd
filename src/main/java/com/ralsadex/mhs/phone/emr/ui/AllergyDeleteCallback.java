/*
 * Handles the service reply to a delete request. The overlay is hidden first in every case. On
 * status 200 the item is dropped from the fragment's record list and the list is redrawn. Any
 * other status is passed to the shared error handler with the fragment's activity.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.emr.bean.EmrRecord;

class AllergyDeleteCallback implements ServiceCallback {
	
	final DiseaseFragment fragment;
	final EmrRecord item;
	
	AllergyDeleteCallback(DiseaseFragment fragment, EmrRecord item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onResult(int statusCode, ServiceResponse response) {
		fragment.hideOverlay();
		if (statusCode == 200) { // success
			fragment.records.remove(item);
			fragment.diseaseAdapter.notifyDataSetChanged();
		} else {
			ErrorHandler.handleError(fragment.activity, statusCode);
		}
	}

}
