/*
 * Answers the refresh list's callbacks for HistoryFragment. It reports pull-down enabled and
 * pull-up disabled, and on each action sets the list's state to match.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.history;

import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class HistoryRefreshListener implements RefreshListViewV2.OnRefreshListener
{
	final HistoryFragment		fragment;
	final RefreshListViewV2	listView;

	HistoryRefreshListener(HistoryFragment fragment, RefreshListViewV2 list)
	{
		this.fragment = fragment;
		this.listView = list;
	}

	@Override
	public void onRefreshAction(int state)
	{
		// Load-more only redraws the adapter; no data is fetched here.
		if (state == RefreshListViewV2.ACTION_LOAD_MORE)
		{
			listView.setState(RefreshListViewV2.ACTION_LOAD_MORE);
			fragment.adapter.notifyDataSetChanged();
		}

		if (state == RefreshListViewV2.ACTION_REFRESH)
		{
			// 刷新
			listView.setState(RefreshListViewV2.ACTION_REFRESH);
			// The data is reloaded before notifyDataSetChanged, so the redraw comes after the
			// reload.
			fragment.reloadData();
			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isPullDownEnabled()
	{
		return true;
	}

	@Override
	public boolean isPullUpEnabled()
	{
		return false;
	}
}
