/*
 * Reloads the detail fragment's drink data whenever the local drinking-data-changed broadcast
 * arrives; the fragment registers it only for today's record.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DrinkReceiver extends BroadcastReceiver {
	
	final DrinkingFragment2 fragment;
	
	DrinkReceiver(DrinkingFragment2 parFragment) {
		fragment = parFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.reloadDrink();
	}

}
