package com.ralsadex.mhs.phone.healthapps.drinking;

import com.ralsadex.mhs.phone.view.RulerView;

class RulerListener implements RulerView.OnValueChangedListener {
	
	final DrinkingConfigFragment fragment;
	
	RulerListener(DrinkingConfigFragment parFragment) {
		fragment = parFragment;
	}

	@Override
	public void onValueChanged(RulerView view, int oldValue, int newValue) {
		// Writes the same weight field as the weight wheel, so whichever moved last sets the
		// value.
		fragment.mConfig.weight = newValue + 3;
		fragment.updateVolumeText();
	}

}
