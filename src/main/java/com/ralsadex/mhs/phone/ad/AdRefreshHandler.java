/*
 * Timer message handler that shows the fragment's next ad and then reposts itself after the
 * current switch interval, so ads keep rotating until stopSwitching removes the pending message.
 */
package com.ralsadex.mhs.phone.ad;

import android.os.Message;

import com.ralsadex.mhs.phone.messaging.ConfigLoader;

class AdRefreshHandler extends ConfigLoader {
    final BannerAdFragment owner;

    AdRefreshHandler(BannerAdFragment owner, Object target) {
        super(target);
        this.owner = owner;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        owner.showNextAd();
        owner.switchHandler.sendEmptyMessageDelayed(BannerAdFragment.REFRESH_WHAT, owner.switchInterval);
    }
}
