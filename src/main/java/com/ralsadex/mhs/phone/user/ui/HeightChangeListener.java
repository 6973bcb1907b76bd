/*
 * Stores the height wheel's selection on the fragment in centimetres: item i is i+30 cm, so item
 * 140 is 170 cm.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class HeightChangeListener implements OnWheelChangedListener {

	final PersonalInfoFragment fragment;
	
	HeightChangeListener(PersonalInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		fragment.height = (newValue+30);
	}

}
