/*
 * On an icon tap, takes the DragItem at the same position in the owner fragment's icons list and
 * passes one of its fields to DeepLinkRouter.route with the owner's activity.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.main.deeplink.DeepLinkRouter;
import com.ralsadex.mhs.phone.view.IconDragView;

class IconItemClickListener implements AdapterView.OnItemClickListener {
	final HealthToolsFragment	owner;

	IconItemClickListener(HealthToolsFragment owner) {
		this.owner = owner;
	}

	/**
	 * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes owner.icons directly, so that list must be in the same order as the
		// adapter.
		IconDragView.DragItem item = owner.icons.get(position);
		DeepLinkRouter.route(owner.getActivity(), item.ticket);
	}
}
