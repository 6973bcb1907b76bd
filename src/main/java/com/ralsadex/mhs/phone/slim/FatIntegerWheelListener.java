/*
 * Writes the integer wheel's selection into the fragment's integerPart and rebuilds selectedValue
 * in tenths from it and decimalPart.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class FatIntegerWheelListener implements OnWheelChangedListener {
    final RecordWeightFragment fragment;

    FatIntegerWheelListener( RecordWeightFragment recordweightfragment ) {
        fragment = recordweightfragment;
    }

    @Override
    public void onChanged( AbstractWheel wheel, int oldValue, int newValue ) {
        // Item i on this wheel is labelled i + 3, so index 57 stores 60; setFatWheels subtracts
        // the same 3 when it positions the wheel.
        fragment.integerPart = 3 + newValue;
        fragment.selectedValue = fragment.integerPart * 10L + fragment.decimalPart;
    }
}
