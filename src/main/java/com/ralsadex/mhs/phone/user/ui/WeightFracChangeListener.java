/*
 * Stores the tenths wheel's item as the tenths digit and recomputes the fragment's weightValue in
 * tenths of a kilogram, e.g. weightInt 65 and item 3 give 653.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class WeightFracChangeListener implements OnWheelChangedListener {

	final PersonalInfoFragment fragment;
	
	WeightFracChangeListener(PersonalInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		fragment.weightFrac= newValue ;
		fragment.weightValue = fragment.weightInt * 10L+fragment.weightFrac;
	}

}
