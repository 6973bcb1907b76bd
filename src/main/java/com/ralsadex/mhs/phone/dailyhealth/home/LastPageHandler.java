/*
 * Handler that moves the detail pager to its newest page when it gets MSG_SCROLL_TO_LAST.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.os.Handler;
import android.os.Message;

class LastPageHandler extends Handler {
	final HealthDetailFragment outer;

    LastPageHandler(HealthDetailFragment outer) {
    	this.outer = outer;
    }
    
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case HealthDetailFragment.MSG_SCROLL_TO_LAST:
			// Selects count - 1. Message codes other than MSG_SCROLL_TO_LAST are ignored.
			outer.pager.setCurrentItem(outer.pager.getAdapter().getCount() - 1);
		}
	}
}
