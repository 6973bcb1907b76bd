/*
 * Turns the year wheel's position into the panel's selected year, then rebuilds the day wheel.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class YearWheelListener implements OnWheelChangedListener {
    final SetSlimFragment panel;

    YearWheelListener(SetSlimFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Index 0 gives maxYear minus 100, and each step adds one year, so index 100 gives maxYear
        // itself.
        panel.selectedYear = panel.maxYear - 100 + newValue;
        panel.initDayWheel();
    }
}
