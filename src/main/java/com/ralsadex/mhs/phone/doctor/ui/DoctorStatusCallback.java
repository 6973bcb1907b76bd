/*
 * Turns a favorite-state reply into the activity's favorited flag and then redraws the favorite
 * view from that flag.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.http.ForumHttpClient;

class DoctorStatusCallback implements ForumHttpClient.FavoriteStateListener {
    final DoctorHomePageV2Activity activity;

    @Override
    public void onResult(Integer httpCode,
                                int status) {
        // Status 0 means favorited and any other status clears the flag; the HTTP code is not
        // looked at, so the view is redrawn on every reply.
        switch (status) {
            case 0:
                activity.favorited = true;
                break;
            default:
                activity.favorited = false;
                break;
        }
        activity.refreshFavoriteView();
    }

    DoctorStatusCallback(DoctorHomePageV2Activity activity) {
        this.activity = activity;
    }
}
