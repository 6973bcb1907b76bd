/*
 * Marks the drug as favorite on DrugInfoFragment when a status request returns 200 with any body
 * other than "0"; any other reply leaves the state unchanged.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.http.ApiClient;

class FavoriteStateCallback implements ApiClient.StringResponseListener {

    final DrugInfoFragment fragment;

    FavoriteStateCallback(DrugInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Integer code, String s) {
        if (code.intValue() == 200) {
            if (!s.equals("0")) {
                fragment.updateFavoriteState(true);
            }
        }
    }
}
