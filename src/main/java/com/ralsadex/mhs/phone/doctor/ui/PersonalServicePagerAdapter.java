/*
 * Supplies two tabs to the personal service screen. Index 1 is the personal doctor list, and any
 * other index, here tab 0, is the conversation list. Titles are chosen by the same index test.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.ralsadex.mhs.phone.chat.initiator.ui.ConversationListFragment;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.tab.adapter.FragmentTabAdapter;

class PersonalServicePagerAdapter extends FragmentTabAdapter
{
	final PersonalServiceListAct	activity;

	PersonalServicePagerAdapter(PersonalServiceListAct activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		// getTabTitle and createFragment map indexes the same way, so changing the count means
		// adding matching cases to both.
		return 2;
	}

	@Override
	protected View createTabView(Context ctx, String title)
	{
		return super.createTabView(ctx, title);
	}

	@Override
	public String getTabTitle(int index)
	{
		switch( index )
		{
		case 1:
			return activity.getString(R.string.doctor_personal_doctor);
		default:
			return activity.getString(R.string.chat_free_cs_title);
		}
	}

	@Override
	public Fragment createFragment(Context ctx, int index)
	{
		switch( index )
		{
		case 1:
			return new DoctorListFragment();
		default:
			return new ConversationListFragment();
		}
	}
}
