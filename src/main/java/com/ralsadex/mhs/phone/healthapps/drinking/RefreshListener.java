/*
 * Removes the detail fragment's history fragment through CommonUtils.popFragment when the history
 * fragment reports that it closed.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;

class RefreshListener implements DrinkHistoryFragment.HistoryCloseListener {
	
	final DrinkingFragment2 fragment;
	
	RefreshListener(DrinkingFragment2 parFragment) {
		fragment = parFragment;
	}

	@Override
	public void onClose() {
		CommonUtils.popFragment(fragment.getActivity(), fragment.historyFragment);
	}

}
