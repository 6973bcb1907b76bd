/*
 * Copies the position of the day wheel into the settings panel.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class DayWheelListener implements OnWheelChangedListener {
    final SetSlimFragment panel;

    DayWheelListener(SetSlimFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Wheel indexes start at 0 and days start at 1, so index 0 stores day 1 and index 30
        // stores day 31.
        panel.selectedDay = newValue + 1;
    }
}
