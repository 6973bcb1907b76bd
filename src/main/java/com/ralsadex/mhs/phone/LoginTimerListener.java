/*
 * Session callback that starts UserMgr's timer task when TokenManager's state is STATE_REFRESH,
 * then, whether or not it did, calls the login callback if one was given, ignoring any exception
 * it throws.
 */
package com.ralsadex.mhs.phone;

import android.content.Context;

import com.ralsadex.mhs.android.b.TokenManager;

final class LoginTimerListener implements TokenManager.SessionCallback {
    final UserMgr.LoginCallback callback;

    LoginTimerListener(UserMgr.LoginCallback cb) {
        callback = cb;
    }

    @Override
    public void onComplete(Context context) {
        if (TokenManager.state == TokenManager.STATE_REFRESH) {
            UserMgr.startTimerTask(context);
        }

        if (callback != null) {
            try {
                callback.onFinished();
            } catch (Exception e) {

            }
        }
    }
}
