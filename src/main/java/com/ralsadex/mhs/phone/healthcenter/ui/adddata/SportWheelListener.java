/*
 * Records the sport wheel's index in the owner; the confirm handler uses that index to look up the
 * label in sportTypes.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class SportWheelListener implements OnWheelChangedListener
{
    final ValuePickerFragment owner;

    SportWheelListener(ValuePickerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
    {
        owner.sportIndex = newValue;
    }
}
