/*
 * Advances UnsupportFragment's banner pager one page per message and queues the next advance, so
 * one message from the fragment keeps the cycle running.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
	final UnsupportFragment fragment;
	
	BannerHandler(UnsupportFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (fragment.pager != null) {
			switch (msg.what) {
				case UnsupportFragment.MSG_ADVANCE: // advance to the next banner page
					++fragment.currentPage;
					// bannerMode is the page count. With 2 pages the order is 0, 1, 0, and so on.
					// With 1 page the index reaches 1, resets to 0, and the pager stays put.
					if (fragment.currentPage >= fragment.bannerMode) {
						fragment.currentPage = 0;
					}
					fragment.pager.setCurrentItem(fragment.currentPage, true);
					break;
				default:
					break;
			}
			// The chain stops once pager is null.
			fragment.handler.sendEmptyMessageDelayed(UnsupportFragment.MSG_ADVANCE, UnsupportFragment.BANNER_INTERVAL_MS);
		}
	}
}
