/*
 * Shows servers in a grid by name, reusing the schedule cell layout, with the one selected
 * position highlighted. Callers set the list and the selection and must refresh the grid
 * themselves, since the setters only store values. Each background comes from ThemeManager, given
 * a theme key and a bundled drawable id.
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

import com.ralsadex.mhs.phone.http.bean.server.Server;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.List;

public class ServersGridViewAdapter extends BaseAdapter
{
	private static final String TAG = "ServersGridViewAdapter";
	private Context context;
	private List<Server> servers;
	/**
	 * -1 marks no selection, and no position can equal it.
	 */
	private int selectedPosition = -1;

	public ServersGridViewAdapter(Context context)
	{
		this.context = context;
	}

	public void setServers(List<Server> servers)
	{
		// Clearing the selection on a new list keeps an old index from highlighting an unrelated
		// server.
		selectedPosition = -1;
		this.servers = servers;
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
		return servers != null ? servers.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return servers != null ? servers.get(position) : null;
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ServerViewHolder holder;

		if (convertView == null)
		{
			// Uses the schedule grid cell layout, so the name goes into its vScheTime text view.
			convertView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.item_grid_view_schedule, null);
			holder = new ServerViewHolder();
			holder.nameTv = (TextView)convertView.findViewById(R.id.vScheTime);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ServerViewHolder)convertView.getTag();
		}

		holder.nameTv.setText(servers.get(position).name);

		holder.nameTv.setTextColor(context.getResources().getColor(R.color.font_body_gray));
		// Every cell is styled on each bind, so a recycled cell that was selected is reset when
		// its new position is not.
		if (position == selectedPosition)
		{
			Drawable d = ThemeManager.getDrawable(context, "shape_round_focus_rect_style", R.drawable.shape_round_green_focus_rect_style);
			holder.nameTv.setBackgroundDrawable(d);
			holder.nameTv.setTextColor(context.getResources().getColor(R.color.white));
		}
		else
		{
			Drawable d = ThemeManager.getDrawable(context, "shape_round_rect_style", R.drawable.shape_round_green_rect_style);
			holder.nameTv.setBackgroundDrawable(d);
			holder.nameTv.setTextColor(context.getResources().getColor(R.color.font_body_gray));
		}

		return convertView;
	}

	private static class ServerViewHolder
	{
		TextView nameTv;
	}

}
