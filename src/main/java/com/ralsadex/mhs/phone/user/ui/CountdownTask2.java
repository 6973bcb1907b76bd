/*
 * Timer task that only posts message 1 to the handler, so the button update runs on the handler's
 * thread instead of the Timer thread; send failures are ignored.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Handler;

import java.util.TimerTask;

class CountdownTask2 extends TimerTask {
    final UserVerifyFragment fragment;
    final Handler handler;

    CountdownTask2(UserVerifyFragment fragment, Handler handler) {
        super();
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            handler.sendEmptyMessage(1);
        }
        catch (Exception e) {
            // do nothing
        }
    }

}
