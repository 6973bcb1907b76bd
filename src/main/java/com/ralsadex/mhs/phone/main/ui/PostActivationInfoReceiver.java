/*
 * On each broadcast, reads the time stored under "last" in the activation ConfigStore. When at
 * least a day has passed, it starts an auto-login if no user with an access token is stored.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.storage.ConfigStore;

public class PostActivationInfoReceiver extends BroadcastReceiver 
{
    // one day in milliseconds
    private static long AUTO_LOGIN_INTERVAL = (1000 * 60 * 60 * 24);
    private ConfigStore activationStore;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activationStore = new ConfigStore(context, "activation");
        activationStore.load();

        // When nothing is stored, last defaults to 0, so the interval check passes on the first
        // broadcast.
        long last = activationStore.getLong("last", 0L);
        long now = System.currentTimeMillis();
        // E.g. a last value 90,000,000 ms before now is at least 86,400,000, so dayPassed is true.
        // A last value later than now gives a negative difference, so dayPassed is false.
        boolean dayPassed = ((now - last) >= AUTO_LOGIN_INTERVAL);

        if (dayPassed)
        {
            UserInfo userInfo = UserMgr.getCurrentUser(context);
            // Auto-login runs when no user is stored or the stored user has an empty accessToken.
            if (userInfo == null || (TextUtils.isEmpty(userInfo.accessToken)))
            {
                UserMgr.autoLogin(context, new ActivationCallback(this));
            }
        }
    }
}
