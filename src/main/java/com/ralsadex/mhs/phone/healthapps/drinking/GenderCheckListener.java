/*
 * Sets the config's gender from the gender buttons and refreshes the target; any id other than the
 * male button counts as female.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.modules.R;

class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
	
	final DrinkingConfigFragment fragment;
	
	GenderCheckListener(DrinkingConfigFragment parFragment) {
		fragment = parFragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		fragment.mConfig.male = (checkedId == R.id.button_male);
		fragment.updateVolumeText();
	}

}
