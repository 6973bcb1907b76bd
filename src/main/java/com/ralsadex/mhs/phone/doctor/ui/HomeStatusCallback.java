/*
 * Sets the doctor home page's favorited flag from a status reply and redraws the favourite view;
 * status 200 means favorited, and every other status, errors included, means not favorited.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import org.json.JSONObject;

import com.ralsadex.mhs.phone.http.HttpDoctorListApi;

class HomeStatusCallback implements HttpDoctorListApi.StatusCallback {
    final DoctorHomePageV2Activity activity;


    HomeStatusCallback(DoctorHomePageV2Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onStatusResult(Integer status, JSONObject extras) {
        if (status == 200) {
            activity.favorited = true;
        } else {
            activity.favorited = false;
        }
        activity.refreshFavoriteView();
    }
}
