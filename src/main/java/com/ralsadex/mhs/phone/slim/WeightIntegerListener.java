/*
 * Stores the whole kilograms from SetSlimFragment's integer weight wheel, whose first label is 3,
 * so index 62 means 65 kg; targetWeight is then rebuilt as selectedWeightInt * 10 +
 * selectedWeightDecimal.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class WeightIntegerListener implements OnWheelChangedListener {
    final SetSlimFragment fragment;

    WeightIntegerListener( SetSlimFragment setslimfragment) {
        fragment = setslimfragment;
    }

    @Override
    public void onChanged(AbstractWheel abstractwheel, int oldValue, int newValue)
    {
    	fragment.selectedWeightInt = newValue + 3;
    	fragment.targetWeight = fragment.selectedWeightInt * 10L + fragment.selectedWeightDecimal;
    }
}
