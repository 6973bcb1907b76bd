package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class DoctorListRefreshListener implements RefreshListViewV2.OnRefreshListener
{
	final DoctorListFragment	fragment;

	DoctorListRefreshListener(DoctorListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean isPullUpEnabled()
	{
		return !fragment.noMoreData;
	}

	@Override
	public boolean isPullDownEnabled()
	{
		return false;
	}

	@Override
	public void onRefreshAction(int status)
	{
		// Only ACTION_LOAD_MORE loads more. The page counter is advanced before the request; the
		// response callback steps it back if that page fails.
		if( RefreshListViewV2.ACTION_LOAD_MORE == status )
		{
			fragment.loadPage(++fragment.currentPage);
		}
	}
}
