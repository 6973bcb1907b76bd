/*
 * Receives the drug attribute load result for DrugInfoFragment. It hides the progress indicator
 * first, then shows a toast when the code is not 200 or when bindAttributes reports that nothing
 * was bound.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.http.ApiClient;

import java.util.Map;

class DataLoadCallback implements ApiClient.DrugInfoListener {

    final DrugInfoFragment fragment;

    DataLoadCallback(DrugInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Integer code, Map<String, String> map) {
        fragment.hideProgress();
        if (code.intValue() == 200) {
            if (!fragment.bindAttributes(map)) {
                Toast.makeText(fragment.getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(fragment.getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
}
