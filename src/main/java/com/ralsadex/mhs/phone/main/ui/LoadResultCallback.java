/*
 * Handles the result of a key/value data load for a DiseaseInfoFragment. It hides the progress
 * view first, then binds the map when the code is 200.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.http.ApiClient;

import java.util.Map;

class LoadResultCallback implements ApiClient.ResultListener<Map<String, String>> {
    final DiseaseInfoFragment owner;

    LoadResultCallback(DiseaseInfoFragment diseaseInfoFragment) {
        owner = diseaseInfoFragment;
    }

    @Override
    public void onResult(Integer respCode, Map<String, String> result) {
        owner.hideProgress();
        if (respCode == 200) {
            // A false return from bindData shows a short no-data toast. Any code other than 200
            // shows a network-error toast instead.
            if (!owner.bindData(result)) {
                Toast.makeText(owner.getActivity(), "没有数据", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(owner.getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
}
