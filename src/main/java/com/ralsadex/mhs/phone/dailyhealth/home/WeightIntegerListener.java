/*
 * Turns moves of the integer wheel into the fragment's weightInt and recomputes weight in tenths
 * of a kilogram.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class WeightIntegerListener implements OnWheelChangedListener{
	final WalkConfigFragment fragment;

	WeightIntegerListener(WalkConfigFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		 // Labels start at 3, so index 62 means 65 kg, and with decimal 5 the weight becomes 655.
		 fragment.weightInt = newValue + 3;
       fragment.weight = fragment.weightInt * 10L + fragment.weightDecimal;
	}

}
