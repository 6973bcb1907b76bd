/*
 * Tracks the whole-number part of a weight on RecordWeightFragment: the wheel index plus 3 becomes
 * integerPart, and selectedValue is rebuilt as integerPart * 10 + decimalPart, e.g. index 62 with
 * decimal 3 gives 653.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class TargetIntegerListener implements OnWheelChangedListener {
    final RecordWeightFragment fragment;

    TargetIntegerListener( RecordWeightFragment recordweightfragment) {
        fragment = recordweightfragment;
    }

    @Override
    public void onChanged(AbstractWheel abstractwheel, int oldValue, int newValue)
    {
        fragment.integerPart = newValue + 3;
        fragment.selectedValue = fragment.integerPart * 10L + fragment.decimalPart;
    }
}
