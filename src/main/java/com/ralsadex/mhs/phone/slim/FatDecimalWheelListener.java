/*
 * Writes the fractional wheel's selected digit into the fragment's decimalPart and rebuilds
 * selectedValue in tenths, so integerPart 60 with digit 5 gives 605.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class FatDecimalWheelListener implements OnWheelChangedListener {
    final RecordWeightFragment fragment;

    FatDecimalWheelListener( RecordWeightFragment recordweightfragment ) {
        fragment = recordweightfragment;
    }

    @Override
    public void onChanged( AbstractWheel wheel, int oldValue, int newValue ) {
        fragment.decimalPart = newValue;
        // integerPart keeps whatever the integer wheel last wrote, so the two wheels can turn in
        // any order.
        fragment.selectedValue = fragment.integerPart * 10L + fragment.decimalPart;
    }
}
