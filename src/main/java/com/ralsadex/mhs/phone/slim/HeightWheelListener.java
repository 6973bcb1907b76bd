/*
 * Keeps SetSlimFragment.selectedHeight in step with the height wheel built by initHeightWheels,
 * whose labels start at 30 cm.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class HeightWheelListener implements OnWheelChangedListener {
    final SetSlimFragment fragment;

    HeightWheelListener( SetSlimFragment setslimfragment) {
        fragment = setslimfragment;
    }

    @Override
    public void onChanged(AbstractWheel abstractwheel, int oldValue, int newValue) {
    	// Index plus the first label gives centimetres, e.g. index 140 means 170 cm.
    	fragment.selectedHeight= newValue + 30;
    }
}
