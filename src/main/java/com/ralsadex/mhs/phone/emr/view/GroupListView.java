/*
 * Vertical list that shows every group and child of a CheckupExpandableAdapter at once, with no
 * collapsing. Each group view is added to this layout, and its child views are added inside that
 * group view. The click listener must be set before setGroupListAdapter, which passes on its
 * current value; later calls only store it.
 */
package com.ralsadex.mhs.phone.emr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsadex.mhs.phone.emr.adapter.CheckupExpandableAdapter;

public class GroupListView extends LinearLayout
{
	private CheckupExpandableAdapter	adapter;
	private LinearLayout.LayoutParams	itemParams	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
															LinearLayout.LayoutParams.WRAP_CONTENT);
	private OnClickListener				itemClickListener;

	public GroupListView(Context context)
	{
		super(context);
		// Only this constructor sets orientation and gravity; the XML one leaves them to the
		// layout attributes.
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		setLayoutParams(itemParams);
	}

	public GroupListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setGroupListAdapter(CheckupExpandableAdapter adapter)
	{
		this.adapter = adapter;
		this.adapter.setCheckupClickListener(itemClickListener);
		this.adapter.setChangeListener(new GroupListListener(this));
	}

	/**
	 * Re-create the group list, remove all the views first
	 */
	final void populateGroups()
	{
		// Rebuilds from scratch; with no adapter the list stays empty.
		removeAllViews();
		if (adapter != null)
		{
			ViewGroup group;
			View child;
			int groupCount = adapter.getGroupCount();

			for (int idx = 0; idx < groupCount; idx++)
			{
				// Group views are requested as expanded and must be ViewGroups, since the children
				// are appended inside them.
				group = (ViewGroup) adapter.getGroupView(idx, true, null, this);
				addView(group, itemParams);
				int childCount = adapter.getChildrenCount(idx);
				for (int subIdx = 0; subIdx < childCount; subIdx++)
				{
					child = adapter.getChildView(idx, subIdx, false, null, group);
					group.addView(child, itemParams);
				}
			}
		}
	}

	public void setOnItemClickListener(OnClickListener l)
	{
		// Only stored; it reaches the adapter on the next setGroupListAdapter call.
		this.itemClickListener = l;
	}
}
