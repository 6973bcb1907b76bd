/*
 * Maps whole-kilogram item i to i+3 kg and recomputes weightValue as weightInt*10+weightFrac, so
 * item 62 with tenths 3 gives 653.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class WeightIntChangeListener implements OnWheelChangedListener {

	final PersonalInfoFragment fragment;
	
	WeightIntChangeListener(PersonalInfoFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		fragment.weightInt =(newValue + 3);
		fragment.weightValue=fragment.weightInt*10L+fragment.weightFrac;
	}

}
