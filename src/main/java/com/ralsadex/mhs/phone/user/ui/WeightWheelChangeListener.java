/*
 * Saves height or weight whenever either wheel on the user info page changes. It tells the wheels
 * apart by comparing the changed wheel with the fragment's two fields, then turns the new index
 * back into a value by adding that wheel's first value.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class WeightWheelChangeListener implements OnWheelChangedListener {

	final UserInfoFragment fragment;

	WeightWheelChangeListener(UserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// Logs the raw wheel indices, not the height or weight values.
		Logger.debug("TAG", "old" + oldValue + ", new" + newValue);
		if (fragment.heightWheel == wheel) {
			// Index 50 on the height wheel stores 170; index 55 on the weight wheel stores 65.
			UserMgr.getCurrentUser(fragment.context).height = (long) (newValue + 120);

			UserMgr.saveConfigure(fragment.getActivity());
		} else if (fragment.weightWheel == wheel) {
			UserMgr.getCurrentUser(fragment.context).weight = (long) (newValue + 10);

			UserMgr.saveConfigure(fragment.getActivity());
		}
	}
}
