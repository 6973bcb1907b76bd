/*
 * Back button handler for the main symptom list, which closes the page by finishing its host
 * activity.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final SymptomFragment symptomFragment;
	BackClickListener(SymptomFragment symptomFragment) {
		this.symptomFragment = symptomFragment;
	}
	
	@Override
	public void onClick(View v) {
		// 返回上一级
		symptomFragment.getActivity().finish();
	}
}
