/*
 * Stores the month picked on the month wheel in the settings panel, then rebuilds the panel's day
 * wheel.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class MonthWheelListener implements OnWheelChangedListener {
    final SetSlimFragment panel;

    MonthWheelListener(SetSlimFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Index 0 is month 1 and index 11 is month 12. initDayWheel runs after the update, so it
        // sees the new month.
        panel.selectedMonth = newValue + 1;
        panel.initDayWheel();
    }
}
