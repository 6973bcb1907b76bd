/*
 * Tracks the selected year and rebuilds the day wheel, since a change of year can change the
 * length of February.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

import java.util.Calendar;

/**
 * 年发生变换时
 */
class YearWheelListener implements OnWheelChangedListener
{
    final ValuePickerFragment owner;

    YearWheelListener(ValuePickerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
    {
        // The year wheel begins at 1930, so index 0 is 1930 and index 10 is 1940; the calendar is
        // updated before setupDayWheel counts the month's days.
        owner.year = newValue + 1930;
        owner.calendar.set(Calendar.YEAR, owner.year);
        // 更新天数信息
        owner.setupDayWheel();
    }
}
