/*
 * Copies the hour wheel's selection into the owner's hour field, where the confirm handler reads
 * it.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class HourWheelListener implements OnWheelChangedListener
{
    final ValuePickerFragment owner;

    HourWheelListener(ValuePickerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
    {
        // The hour wheel runs from 0 to 23, so the index is the hour itself.
        owner.hour = newValue;
    }
}
