/*
 * Timer task that, each time it runs, restores the token session through TokenManager with the
 * stored context and no completion callback.
 */
package com.ralsadex.mhs.phone;

import android.content.Context;

import com.ralsadex.mhs.android.b.TokenManager;

import java.util.TimerTask;

final class TimerStartTask extends TimerTask {
    final Context context;

    TimerStartTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        TokenManager.restoreSession(context, null);
    }
}
