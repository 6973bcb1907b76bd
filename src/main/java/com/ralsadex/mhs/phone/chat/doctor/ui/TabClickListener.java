/*
 * Maps the three tab views to pages 0, 1 and 2. Each click stores the index in selectedTab, moves
 * the pager there without animation and recolours the tabs through selectTab. Clicks from other
 * views change nothing.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.phone.chat.R;

class TabClickListener implements View.OnClickListener
{
	final TabbedChatFragment fragment;
	TabClickListener(TabbedChatFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.vMenu1)
		{
			fragment.selectedTab = 0;
			fragment.pager.setCurrentItem(fragment.selectedTab, false);
			fragment.selectTab(fragment.selectedTab);
		}
		else if (id == R.id.vMenu2)
		{
			fragment.selectedTab = 1;
			fragment.pager.setCurrentItem(fragment.selectedTab, false);
			fragment.selectTab(fragment.selectedTab);
		}
		else if (id == R.id.vMenu3)
		{
			fragment.selectedTab = 2;
			fragment.pager.setCurrentItem(fragment.selectedTab, false);
			fragment.selectTab(fragment.selectedTab);

		}
	}
}
