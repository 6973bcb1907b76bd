/*
 * Copies the age wheel's position into DiseaseFragment's draft age, one lower than the index,
 * which matches PanelClickListener setting the wheel to age plus one.
 */
package com.ralsadex.mhs.phone.bodymap;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

// 年龄更新事件处理
class AgeWheelListener implements OnWheelChangedListener {
	final DiseaseFragment diseaseFragment;
	AgeWheelListener(DiseaseFragment diseaseFragment) {
		this.diseaseFragment = diseaseFragment;
	}
	
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// Example: wheel index 31 gives draft age 30; query.age changes only when the panel is
		// confirmed.
		this.diseaseFragment.selectedAge = newValue - 1;
	}
}
