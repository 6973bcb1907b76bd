/*
 * Touch listener returning true for every event, so its view consumes all touches and views
 * beneath do not receive them.
 */
package com.ralsadex.mhs.phone;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final TouchableFragment owner;

    ConsumeTouchListener(final TouchableFragment touchableFragment) {
        super();
        owner = touchableFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
