package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserMgr;

/**
 * Shows the confirmed number in the times label, stores it as remindTimes and saves immediately.
 */
class TimesSelectedCallback implements PhoneFragment.LongCallback {
	final SystemItemClickListener parentItemListener;

	TimesSelectedCallback(SystemItemClickListener parentItemListener) {
		this.parentItemListener = parentItemListener;
	}

	@Override
	public void onLongConfirmed(Long v) {
		parentItemListener.fragment.timesText.setText(v + "");
		UserMgr.getCurrentUser(parentItemListener.fragment.context).remindTimes = v;
		UserMgr.saveConfigure(parentItemListener.fragment.getActivity());
	}
}
