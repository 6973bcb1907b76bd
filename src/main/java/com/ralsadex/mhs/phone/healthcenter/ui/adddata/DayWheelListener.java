/*
 * Keeps the owner's day field in step with the day wheel's selection.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

/**
 * 日改变时
 */
class DayWheelListener implements OnWheelChangedListener
{
    final ValuePickerFragment owner;

    DayWheelListener(ValuePickerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
    {
        // The day wheel starts at 1, so wheel index 0 maps to day 1 and index 27 to day 28.
        owner.day = newValue + 1;
    }
}
