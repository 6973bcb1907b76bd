/*
 * Broadcast receiver that reapplies the theme of the BaseModulesActivity it was built with on
 * every broadcast it gets; any exception from applyTheme is printed and swallowed.
 */
package com.ralsadex.mhs.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BaseModuleReceiver extends BroadcastReceiver {
    final BaseModulesActivity activity;

    BaseModuleReceiver(BaseModulesActivity ba) {
        activity = ba;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != this) {
            try {
                activity.applyTheme();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
