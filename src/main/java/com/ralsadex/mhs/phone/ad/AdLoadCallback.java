/*
 * Handles the server reply to a banner ad request. On status 200 it puts the reply, or null, into
 * the owning fragment, redraws it and caches the reply with a timestamp in the given preferences.
 * Any other status leaves the old ads and cache as they were.
 */
package com.ralsadex.mhs.phone.ad;

import android.content.SharedPreferences;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;

import java.util.Calendar;

class AdLoadCallback implements ServiceCallback {
    final BannerAdFragment owner;
    final SharedPreferences prefs;

    AdLoadCallback(BannerAdFragment owner, SharedPreferences prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void onResult(int state, ServiceResponse result) {
        if (state == 200) {
            if (result != null) {
                owner.adData = (com.ralsadex.mhs.phone.http.bean.advert.AdBanner) result;
            } else {
                owner.adData = null;
            }

            // The timer is stopped before applyAds sets a new switch interval, so the
            // updateSwitching call below starts a fresh timer that uses it.
            owner.stopSwitching();
            owner.applyAds();
            SharedPreferences.Editor editor = prefs.edit();
            Calendar calendar = Calendar.getInstance();
            // This timestamp drives the 30-minute staleness check in fetchAdsIfStale. It is
            // written even when the reply is empty.
            editor.putLong("update_time", calendar.getTimeInMillis());
            if (owner.adData != null)
                editor.putString("update_data", owner.adData.toString());
            else {
                editor.remove("update_data");
            }
            editor.commit();

            owner.updateSwitching();
        }

        // This is cleared for every status, so a failed request does not block a retry on the next
        // resume.
        owner.requesting = false;
    }
}
