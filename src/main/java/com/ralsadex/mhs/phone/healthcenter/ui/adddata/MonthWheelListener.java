/*
 * Tracks the selected month and rebuilds the day wheel so that its length matches the number of
 * days in that month.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

import java.util.Calendar;

/**
 * 月份改变时
 */
class MonthWheelListener implements OnWheelChangedListener
{
    final ValuePickerFragment owner;

    MonthWheelListener(ValuePickerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
    {
        // 月份从1开始，需要加1
        owner.month = newValue + 1;
        // The calendar gets the 0-based index back, so getActualMaximum in setupDayWheel counts
        // the days of the chosen month; for example, index 1 gives February.
        owner.calendar.set(Calendar.MONTH, owner.month-1);
        // 更新日的个数信息
        owner.setupDayWheel();
    }
}
