/*
 * Local broadcast receiver for the detail screen: any broadcast it gets rebuilds every page and
 * moves to the last one.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DateChangeReceiver extends BroadcastReceiver {
	final HealthDetailFragment outer;

    DateChangeReceiver(HealthDetailFragment outer) {
    	this.outer = outer;
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		// true asks refreshPages to jump to the newest page after the rebuild.
		outer.refreshPages(true);
	}
}
