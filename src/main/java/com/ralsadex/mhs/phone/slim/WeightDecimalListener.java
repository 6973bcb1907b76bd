/*
 * Stores the tenths digit from SetSlimFragment's decimal weight wheel, whose labels 0 to 9 equal
 * their indexes, and recomputes targetWeight in tenths of a kilogram, e.g. 65 and 3 give 653.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class WeightDecimalListener implements OnWheelChangedListener{
    final SetSlimFragment fragment;

    WeightDecimalListener( SetSlimFragment setslimfragment) {
        fragment = setslimfragment;
    }

    @Override
    public void onChanged(AbstractWheel abstractwheel, int oldValue, int newValue)
    {
    	fragment.selectedWeightDecimal = newValue;
    	// The 10L makes the sum a long, which Java can box into the Long targetWeight; an int
    	// result could not be assigned to a Long.
    	fragment.targetWeight = fragment.selectedWeightInt * 10L + fragment.selectedWeightDecimal;
    }
}
