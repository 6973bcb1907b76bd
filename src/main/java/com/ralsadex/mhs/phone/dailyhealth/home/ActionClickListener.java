/*
 * Closes the walk settings screen when clicked, by asking CommonUtils to pop the given
 * WalkConfigFragment off the host activity.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.view.View;

import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;

class ActionClickListener implements View.OnClickListener {
	final WalkConfigFragment fragment;

    ActionClickListener(WalkConfigFragment outer) {
    	fragment = outer;
    }

	@Override
	public void onClick(View v) {
		 CommonUtils.popFragment(fragment.getActivity(), fragment);
	}
}
