/*
 * Scroll listener that keeps a reference to the settings panel. Both callbacks are empty, so
 * attaching it has no effect when scrolling starts or stops.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelScrollListener;

class WheelScrollListener implements OnWheelScrollListener {
    final SetSlimFragment panel;

    WheelScrollListener(SetSlimFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {
    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
    }
}
