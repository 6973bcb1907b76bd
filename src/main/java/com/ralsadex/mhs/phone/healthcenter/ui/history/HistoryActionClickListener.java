/*
 * When clicked, pops the current fragment off the activity of the HistoryFragment given at
 * construction.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.history;

import android.view.View;
import android.view.View.OnClickListener;

import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;

class HistoryActionClickListener implements OnClickListener
{
	final HistoryFragment	fragment;

	HistoryActionClickListener(HistoryFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		FragmentHelper.popFragment(fragment.getActivity());
	}
}
