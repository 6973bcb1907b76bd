/*
 * Session callback that starts UserMgr's timer task after a session completes, but only when
 * TokenManager's shared state is STATE_REFRESH.
 */
package com.ralsadex.mhs.phone;

import android.content.Context;

import com.ralsadex.mhs.android.b.TokenManager;

final class ForegroundTimerListener implements TokenManager.SessionCallback {
    @Override
    public void onComplete(Context context) {
        if (TokenManager.state == TokenManager.STATE_REFRESH) {
            UserMgr.startTimerTask(context);
        }
    }
}
