/*
 * Keeps the image pager activity's current index and its title in step with the selected page, and
 * ignores scroll events.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.support.v4.view.ViewPager;

import com.ralsadex.mhs.phone.emr.R;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener
{
	final ImagePagerActivity activity;
	
	ImagePageChangeListener(ImagePagerActivity activity)
	{
		this.activity = activity;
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
		activity.currentIndex = position;
		// The title shows a one-based position and the page count; for example, selecting position
		// 2 of 5 pages formats 3 and 5 into the indicator string.
		String text = activity.getString(
				R.string.viewpager_indicator, 
				position + 1, 
				activity.pager.getAdapter().getCount());
		
		activity.titleView.setText(text);
	}
}
