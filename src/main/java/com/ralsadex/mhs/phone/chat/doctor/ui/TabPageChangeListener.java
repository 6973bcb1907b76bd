/*
 * Keeps the tab highlight in step with the pager. Each selected page becomes selectedTab and is
 * recoloured, and selecting page 0 asks the fragment there to refresh through refreshEmrFragment.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener
{

	final TabbedChatFragment fragment;

	TabPageChangeListener(TabbedChatFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		fragment.selectedTab = position;
		fragment.selectTab(fragment.selectedTab);
		if (fragment.selectedTab == 0){

			fragment.refreshEmrFragment();


		}
	}

}
