/*
 * Turns the height wheel index into a height in centimetres for the settings form.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class HeightWheelListener implements OnWheelChangedListener {
	final WalkConfigFragment fragment;

    HeightWheelListener(WalkConfigFragment outer) {
    	fragment = outer;
    }
    
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// The wheel starts at 30. For example, index 140 gives height 170, which vHOk later shows
		// as "170cm".
		fragment.height = newValue+30;
	}
}
