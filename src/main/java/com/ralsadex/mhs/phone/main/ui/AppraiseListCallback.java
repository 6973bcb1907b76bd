/*
 * Receives the appraisal list loaded by ApiClient, stores it in the fragment, refreshes its list,
 * and shows a no-appraisal overlay when the list is empty.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;

class AppraiseListCallback implements ApiClient.AppraiseCallback
{
    final DoctorAppraiseFragment fragment;

    AppraiseListCallback(DoctorAppraiseFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onResult(Integer errorCode, ApiClient.AppraiseItem[] data)
    {
        // The adapter reads fragment.appraises directly, so the array must be stored before
        // notifyDataSetChanged for the new rows to be drawn.
        fragment.appraises = data;
        fragment.adapter.notifyDataSetChanged();

        // An empty result puts the no-appraisal message over vAppraiseContant; one or more items
        // dismiss the overlay.
        if (fragment.appraises.length < 1)
        {
            fragment.showProgressOverlay(R.id.vAppraiseContant, R.string.main_appraise_drug_alert_no_appraise);
        }
        else
        {
            fragment.dismissProgressOverlay();
        }
    }
}
