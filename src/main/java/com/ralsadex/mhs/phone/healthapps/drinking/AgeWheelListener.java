/*
 * Copies each age wheel move into the settings panel's config and refreshes the shown daily
 * target.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class AgeWheelListener implements OnWheelChangedListener {
	
	final DrinkingConfigFragment fragment;
	
	AgeWheelListener(DrinkingConfigFragment parFragment) {
		fragment = parFragment;
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// Item 0 is age 1, so item 29 stores 30.
		fragment.mConfig.age = newValue + 1;
		fragment.updateVolumeText();
	}

}
