/*
 * Copies each weight wheel move into the config and refreshes the target; the ruler writes the
 * same field.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class WeightWheelListener implements OnWheelChangedListener {
	
	final DrinkingConfigFragment fragment;
	
	WeightWheelListener(DrinkingConfigFragment parFragment) {
		fragment = parFragment;
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		Logger.log("DrinkingConfigFragment", "weightWheel=" + newValue);
		// Item 0 is weight 3, so item 57 stores 60.
		fragment.mConfig.weight = newValue + 3;
		fragment.updateVolumeText();
	}

}
