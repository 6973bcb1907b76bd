/*
 * Page-change listener for the member details pager of EMRMemberDetailsAct; onPageSelected has an
 * empty body, so selecting a page runs no code.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.support.v4.view.ViewPager;

class DetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
	final EMRMemberDetailsAct activity;
	
	DetailPageChangeListener(EMRMemberDetailsAct activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) 
	{
	}

}
