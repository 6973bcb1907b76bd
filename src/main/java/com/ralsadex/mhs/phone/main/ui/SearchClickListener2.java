/*
 * Click handler for the search bar that starts the search screen through ActivityLauncher with
 * argument 0.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class SearchClickListener2 implements View.OnClickListener {

	final SelfDiagnosisFragment owner;

	SearchClickListener2(SelfDiagnosisFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// 跳转到搜索界面
		ActivityLauncher.startSearch(owner.getActivity(), 0);
	}

}
