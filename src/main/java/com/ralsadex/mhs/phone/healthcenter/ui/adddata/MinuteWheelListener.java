/*
 * Copies the minute wheel's selection into the owner's minute field, where the confirm handler
 * reads it.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class MinuteWheelListener implements OnWheelChangedListener
{
    final ValuePickerFragment owner;

    MinuteWheelListener(ValuePickerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
    {
        // The minute wheel runs from 0 to 59, so the index is the minute itself.
        owner.minute = newValue;
    }
}
