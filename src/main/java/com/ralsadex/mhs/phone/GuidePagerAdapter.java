/*
 * Feeds the guide pager from the activity's fragments list, reading it on every call, so count and
 * order follow that list.
 */
package com.ralsadex.mhs.phone;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

/**
 * The pages of the guide: GuideActivity's fragments, in their order.
 */
class GuidePagerAdapter extends FragmentPagerAdapter {

	final GuideActivity activity;

	GuidePagerAdapter(GuideActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager asks only for positions below getCount(), so the index stays inside the list.
		return activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}
}
