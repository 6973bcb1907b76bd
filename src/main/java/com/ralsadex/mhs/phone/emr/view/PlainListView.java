/*
 * Vertical list that adds one view per adapter item directly to this layout, with no recycling or
 * scrolling of its own, and a 1 px grey divider between items. setAdapter hands the adapter the
 * click listener, if one was set earlier, plus a count listener built around this list.
 * populateItems rebuilds the views from scratch.
 */
package com.ralsadex.mhs.phone.emr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.EmrBaseAdapter;

public class PlainListView extends LinearLayout
{
	private EmrBaseAdapter			adapter;
	private OnClickListener			itemClickListener;
	@SuppressWarnings("unused")
	private CompoundButton.OnCheckedChangeListener	checkedChangeListener;

	private Context					context;

	private LinearLayout.LayoutParams dividerParams;
	
	private View					divider;
	
	public PlainListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Full width, 1 px tall.
		dividerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				1);
	}

	public void setAdapter(EmrBaseAdapter adapter)
	{
		this.adapter = adapter;
		// A listener set after this call is not passed on to the adapter.
		if(itemClickListener!= null) {
			this.adapter.setClickListener(itemClickListener);
		}
		this.adapter.setCountListener(new PlainListListener(this));
	}

	/**
	 * Re-create the list, remove all the views first
	 */
	final void populateItems()
	{
		View view;
		removeAllViews();
		if (adapter != null)
		{
			int count = adapter.getCount();

			for (int idx = 0; idx < count; idx++)
			{
				view = adapter.getView(idx, null, this);
				addView(view);
				// Dividers go only between items, so 3 items give item, divider, item, divider,
				// item.
				if (idx < count - 1)
				{
					// A new divider each time, since one view can have only one parent.
					divider = new View(context);
					divider.setBackgroundColor(context.getResources().getColor(R.color.decorated_line_color_gray));
					addView(divider, dividerParams);
				}
			}
		}
	}

	public void setOnItemClickListener(OnClickListener l)
	{
		this.itemClickListener = l;

	}

	public void clearItems(boolean isChecked)
	{
		// Removes all rows whatever isChecked is.
		removeAllViews();
	}

	public void setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;	
	}

}
