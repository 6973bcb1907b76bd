/*
 * Runs each countdown tick for UserVerifyFragment. CountdownTask2 posts message 1 from the Timer
 * thread, and this handler decrements the fragment's shared countdown and updates the resend
 * button's text, cancelling the Timer once the count runs out.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.mhs.phone.modules.R;

import java.util.Timer;

class CountdownHandler2 extends Handler {
    final UserVerifyFragment fragment;
    final Timer timer;
    CountdownHandler2(UserVerifyFragment fragment, Timer timer) {
        super();
        this.fragment = fragment;
        this.timer = timer;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    fragment.countdown--;
                    // The count starts at 60 and the first tick fires at once, so ticks show 59
                    // down to 1. The 60th tick reaches 0, which resets the count to
                    // COUNTDOWN_SECONDS, stops the timer and enables the button again.
                    if (fragment.countdown < 1) {
                        fragment.countdown = UserVerifyFragment.COUNTDOWN_SECONDS;
                        timer.cancel();

                        fragment.fetchAgainButton.setText(fragment.getResources().getString(
                                R.string.user_verify_fetch_agein));
                        fragment.fetchAgainButton.setEnabled(true);
                    }
                    else {
                        StringBuilder builder = new StringBuilder(fragment.getResources().getString(
                                R.string.user_verify_fetch_agein)).append("("
                                + fragment.countdown + ")");
                        fragment.fetchAgainButton.setText(builder);
                    }
                    break;
            }
        }
        catch (Exception e) {
            // do nothing
        }
        super.handleMessage(msg);
    }

}
