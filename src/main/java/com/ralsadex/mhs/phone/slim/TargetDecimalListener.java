/*
 * Tracks the tenths digit of a weight on RecordWeightFragment: the wheel index is stored as
 * decimalPart, and selectedValue is rebuilt as integerPart * 10 + decimalPart, e.g. 65 and 3 give
 * 653.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class TargetDecimalListener implements OnWheelChangedListener {
    final RecordWeightFragment fragment;

    TargetDecimalListener( RecordWeightFragment recordweightfragment) {
        fragment = recordweightfragment;
    }

    @Override
    public void onChanged(AbstractWheel abstractwheel, int oldValue, int newValue)
    {
        fragment.decimalPart = newValue;
        fragment.selectedValue =  fragment.integerPart * 10L +  fragment.decimalPart;
    }
}
