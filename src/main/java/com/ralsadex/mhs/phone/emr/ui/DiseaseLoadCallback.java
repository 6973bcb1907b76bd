package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.emr.bean.EmrRecordsListResponse;

/**
 * Load disease list callback
 */
class DiseaseLoadCallback implements ServiceCallback {
    final DiseaseFragment fragment;
    DiseaseLoadCallback(DiseaseFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * The overlay is hidden for any response code. On 200, the response is cast to
     * EmrRecordsListResponse, which is the list the fragment and adapter share. Other codes keep
     * the old list and show an error.
     */
    @Override
    public void onResult(int responseCode, ServiceResponse response) {
        fragment.hideOverlay();
        if (responseCode == 200) {
            EmrRecordsListResponse recordsRespone = (EmrRecordsListResponse) response;
            fragment.records = recordsRespone;
            fragment.diseaseAdapter.setRecords(fragment.records);
            fragment.diseaseAdapter.notifyDataSetChanged();
        } else {
            ErrorHandler.showError(fragment.activity, responseCode);
        }
    }
}
