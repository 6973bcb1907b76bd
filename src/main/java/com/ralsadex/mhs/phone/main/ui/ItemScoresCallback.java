/*
 * Parses a JSON array of evaluation items for DrugInfoFragment and sets two rating bars from it.
 * itemId 1 drives effectRating and itemId 2 drives sideEffectRating, each taking the item's total
 * as its progress.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.google.gson.Gson;
import com.ralsadex.mhs.phone.http.ApiClient;

class ItemScoresCallback implements ApiClient.StringResponseListener {

    final DrugInfoFragment fragment;

    ItemScoresCallback(DrugInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Integer code, String s) {
        if (code == 200) {
            DrugInfoFragment.EvaluateItem[] array = new Gson().fromJson(s, DrugInfoFragment.EvaluateItem[].class);
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    // Other ids are skipped; if an id repeats, the last one wins because each
                    // match overwrites the progress, and a null total leaves that bar unchanged.
                    if (array[i].itemId == 1) {
                        if (array[i].total != null) {
                            fragment.effectRating.setProgress(array[i].total.intValue());
                        }
                    } else if (array[i].itemId == 2) {
                        if (array[i].total != null) {
                            fragment.sideEffectRating.setProgress(array[i].total.intValue());
                        }
                    }
                }
            }
        }
    }
}
