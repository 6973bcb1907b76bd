/*
 * Parses the drug list response for DrugSuggestFragment and appends each drug as a group to the
 * fragment's drugs list, with companyName stored as the group's second name. Progress is hidden
 * first, and updateList runs last so the adapter rebuilds its rows from drugs.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

import com.google.gson.Gson;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;
import com.ralsadex.mhs.phone.http.ApiClient;

class DrugListCallback implements ApiClient.StringResponseListener {

    final DrugSuggestFragment fragment;

    DrugListCallback(DrugSuggestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Integer code, String s) {
        fragment.hideProgress();
        if (code.intValue() == 200) {
            DrugBean[] array = new Gson().fromJson(s, DrugBean[].class);
            // A null parse result takes the branch that only clears hasMore and leaves the no-data
            // panel as it is.
            if (array != null) {
                if (array.length > 0) {
                    fragment.noDataPanel.setVisibility(View.GONE);
                    for (int i = 0; i < array.length; i++) {
                        DrugGroupBean group = new DrugGroupBean();
                        group.id = array[i].id;
                        group.name = array[i].name;
                        group.name2 = array[i].companyName;
                        fragment.drugs.add(group);
                    }

                    // Any non-empty page clears hasMore, so updateList adds no "more" row after
                    // it.
                    fragment.hasMore = false;
                } else {
                    // An empty result shows the no-data panel but keeps any groups already in
                    // drugs.
                    fragment.noDataPanel.setVisibility(View.VISIBLE);
                }
            } else {
                fragment.hasMore = false;
            }
        } else {
            // On a failed request the no-data panel shows only if nothing was loaded before, so
            // earlier results stay visible.
            if (fragment.drugs.size() < 1) {
                fragment.noDataPanel.setVisibility(View.VISIBLE);
            }
        }

        // Runs for every outcome so the list always matches drugs.
        fragment.updateList();
    }
}
