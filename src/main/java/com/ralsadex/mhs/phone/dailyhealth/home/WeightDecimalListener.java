/*
 * Turns moves of the decimal wheel into the fragment's weightDecimal and recomputes weight, in
 * tenths of a kilogram, from both parts.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class WeightDecimalListener implements OnWheelChangedListener{
	final WalkConfigFragment fragment;

	WeightDecimalListener(WalkConfigFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
	       fragment.weightDecimal = newValue;
	       // weightInt 65 with index 5 gives 655, which is 65.5 kg.
	       fragment.weight = fragment.weightInt * 10L + fragment.weightDecimal;
	}
}
