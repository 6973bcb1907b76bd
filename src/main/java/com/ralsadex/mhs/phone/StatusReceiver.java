/*
 * Receiver for login status broadcasts that calls the owning fragment's bindView2, only while it
 * has a context and is added; exceptions are printed and swallowed.
 */
package com.ralsadex.mhs.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusReceiver extends BroadcastReceiver {
	final PhoneFragment owner;

	StatusReceiver(final PhoneFragment phoneFragment) {
		super();
		owner = phoneFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(owner.context != null && owner.isAdded()) {
			try {
			owner.bindView2();
			}catch(Exception e) {
				e.printStackTrace();
			} 
		}
	}
}
