/*
 * Lets the appraisal list load more only by pulling up, and only until the fragment's noMoreData
 * flag is set; each pull-up requests the page after currentPage.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.view.RefreshListViewV2.OnRefreshListener;

class AppraiseRefreshListener implements OnRefreshListener
{
	final BusinessDetailFragment fragment;


	AppraiseRefreshListener(BusinessDetailFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public boolean isPullDownEnabled()
	{
		return false;
	}


	@Override
	public boolean isPullUpEnabled()
	{
		return !fragment.noMoreData;
	}


	@Override
	public void onRefreshAction(int loadingIndex)
	{
		fragment.loadAppraises(++fragment.currentPage);
	}

}
