/*
 * Opens the walk settings screen over the detail screen when clicked, by adding a new
 * WalkConfigFragment with an animation.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.view.View;

import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;

class OpenProfileClickListener implements View.OnClickListener {
	final HealthDetailFragment outer;

    OpenProfileClickListener(HealthDetailFragment outer) {
    	this.outer = outer;
    }
    
	@Override
	public void onClick(View v) {
		// A new WalkConfigFragment is built on every click. It is added through CommonUtils with
		// the flag false.
		CommonUtils.addFragmentWithAnimation(outer.getActivity(), new WalkConfigFragment(), false);
	}
}
