/*
 * Forwards adapter count-change events to a GridScrollPage, which rebuilds its grid on every
 * change whatever the new count is.
 */
package com.ralsadex.mhs.phone.emr.view;

import com.ralsadex.mhs.phone.emr.adapter.EmrBaseAdapter;

/**
 * 数据集合大小变化事件监听器
 */
class GridPageListener implements EmrBaseAdapter.OnCountChangedListener {
	final GridScrollPage page;

	GridPageListener(GridScrollPage page) {
		this.page = page;
	}

	@Override
	public void onCountChanged(int count) {
		page.populateGrid();
	}
}
