/*
 * Wraps each view a subclass makes in a CoverFlowItem frame. getView reuses a frame when one comes
 * back, hands the frame's first child to the subclass as the view to reuse, and sizes the frame
 * from the content's own layout params.
 */
package com.ralsadex.mhs.phone.view.coverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The adapter of a FancyCoverFlow: subclasses make the item views (getCoverFlowItem), which are
 * shown inside CoverFlowItems.
 */
public abstract class CoverFlowAdapter extends BaseAdapter {

	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoverFlowItem item;
		View reusable = null;
		if (convertView instanceof CoverFlowItem) {
			item = (CoverFlowItem) convertView;
			// Only the first child is offered for reuse; setContent never leaves more than one
			// child in a frame.
			reusable = item.getChildCount() > 0 ? item.getChildAt(0) : null;
		} else {
			item = new CoverFlowItem(parent.getContext());
		}
		View content = getCoverFlowItem(position, reusable, item);
		item.setContent(content);
		// The frame gets Gallery.LayoutParams that copy the content's width and height, or
		// wrap_content for each when the content has no params.
		item.setLayoutParams(new android.widget.Gallery.LayoutParams(
				content.getLayoutParams() != null ? content.getLayoutParams().width : ViewGroup.LayoutParams.WRAP_CONTENT,
				content.getLayoutParams() != null ? content.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT));
		return item;
	}
}
