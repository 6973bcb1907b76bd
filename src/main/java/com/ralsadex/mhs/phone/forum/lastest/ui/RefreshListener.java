/*
 * Pull-to-refresh handler that reloads the fragment's topics by calling loadTopics.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.phone.view.RefreshListView;

class RefreshListener implements RefreshListView.OnRefreshListener
{
	final BoardContentFragment fragment;

	RefreshListener( BoardContentFragment frag )
	{
		fragment = frag;
	}

	@Override
	public void onRefresh()
	{
		fragment.loadTopics();
	}

}
