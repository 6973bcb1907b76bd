/*
 * Shows time slots in a grid, each as a text cell styled by whether it is available and whether it
 * is the one selected position. The caller sets the list and the selection, but neither setter
 * refreshes the grid, so notifyDataSetChanged must follow for a change to show. Each background
 * comes from ThemeManager, given a theme key and a bundled drawable id.
 */
package com.ralsadex.mhs.phone.doctor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.List;

public class ScheduleGridViewAdapter extends BaseAdapter
{
	private static final String TAG = "ScheduleGridViewAdapter";
	private Context      context;
	private List<ScheduleItem> schedules;
	/**
	 * -1 means no slot is selected, since no position matches it.
	 */
	private int selectedPosition = -1;

	public ScheduleGridViewAdapter(Context context)
	{
		this.context = context;
	}

	public void setSchedules(List<ScheduleItem> schedules)
	{
		// A new list drops the old selection so a stale index does not highlight a slot in the new
		// list.
		selectedPosition = -1;
		this.schedules = schedules;
	}

	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	@Override
	public int getCount()
	{
		return schedules != null ? schedules.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return schedules != null ? schedules.get(position) : null;
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		ScheduleViewHolder holder;

		if (view == null)
		{
			view = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.item_grid_view_schedule, null);
			holder = new ScheduleViewHolder();
			holder.timeTv = (TextView)view.findViewById(R.id.vScheTime);
			view.setTag(holder);
		}
		else
		{
			holder = (ScheduleViewHolder)view.getTag();
		}

		holder.timeTv.setText(schedules.get(i).time);

		// Unavailable slots get the gray style whatever the selection, so a selected index
		// pointing at one shows no highlight.
		if (schedules.get(i).available == false)
		{
			holder.timeTv.setBackgroundResource(R.drawable.shape_round_gray_rect_style);
			holder.timeTv.setTextColor(context.getResources().getColor(R.color.font_body_gray_9b));
		}
		else
		{

			holder.timeTv.setTextColor(context.getResources().getColor(R.color.font_body_gray));
			// Example: with selectedPosition 2, available cell 2 gets the focus background and
			// white text, and other available cells get the normal background and gray text.
			if (i == selectedPosition)
			{
				Drawable d = ThemeManager.getDrawable(context, "shape_round_focus_rect_style", R.drawable.shape_round_green_focus_rect_style);
				holder.timeTv.setBackgroundDrawable(d);
				holder.timeTv.setTextColor(context.getResources().getColor(R.color.white));
			}
			else
			{
				Drawable d = ThemeManager.getDrawable(context, "shape_round_rect_style", R.drawable.shape_round_green_rect_style);
				holder.timeTv.setBackgroundDrawable(d);
				holder.timeTv.setTextColor(context.getResources().getColor(R.color.font_body_gray));
			}
		}

		return view;
	}

	public static class ScheduleItem
	{
		String  time;
		boolean available;

		public ScheduleItem(String time, boolean available)
		{
			this.time = time;
			this.available = available;
		}

		public boolean getAvailable()
		{
			return available;
		}

		public String getTime()
		{
			return time;
		}
	}

	private static class ScheduleViewHolder
	{
		TextView timeTv;
	}
}
