/*
 * Stores the season for the checked button, 0 to 3 for spring to winter or -1 for an unknown id,
 * and refreshes the target.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.widget.RadioGroup;

class SeasonCheckListener implements RadioGroup.OnCheckedChangeListener {
	
	final DrinkingConfigFragment fragment;
	
	SeasonCheckListener(DrinkingConfigFragment parFragment) {
		fragment = parFragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		fragment.mConfig.season =  (fragment.radioIdToSeason(checkedId));
		fragment.updateVolumeText();
	}

}
