/*
 * Flattens a list of HistorySection objects into one ListView list. Each section takes a header
 * row with its title, followed by one row per record. getCount, getItem and getItemViewType walk
 * the sections in order, adding up section counts to locate a position. getView inflates a header
 * or content row, and recordType, fixed in the constructor, picks the content layout, the holder,
 * the fields shown and the text color. Header rows are reported as disabled.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.healthcenter.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter
{
	private static final int	TYPE_HEADER			= 0;
	private static final int	TYPE_CONTENT		= 1;

	private ArrayList<HistorySection>	sections;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Known values are 1 to 10. Any other value still inflates content rows but fills in nothing.
	 */
	private int recordType = -1;
	
	/**
	 * colorIds。ResourceID的绑定数组
	 */
	private int colorIds[] = {R.color.value_color_sport,R.color.value_color_bp,R.color.value_color_temp,
									R.color.value_color_weight,R.color.value_color_glu,R.color.value_color_hr,
									R.color.value_color_fat,R.color.value_color_steps,R.color.value_color_steps,R.color.value_color_steps
									};

	public HistoryAdapter(Context context, ArrayList<HistorySection> sections,int recordType)
	{
		this.sections = sections;
		inflater = LayoutInflater.from(context);
		this.recordType = recordType;
		this.mContext = context;
	}

	@Override
	public int getCount()
	{
		// Each section counts its records plus its header, so sections with 2 and 3 records give 3
		// + 4 = 7 rows. A null section list gives 0.
		int total = 0;
		if (sections != null)
		{
			for (HistorySection section : sections)
			{
				total += section.getCount();
			}
		}
		return total;
	}

	@Override
	public Object getItem(int position)
	{
		// A position equal to getCount passes this guard, but it matches no section in the loop
		// below, so it also returns null.
		if (sections == null || position < 0 || position > this.getCount())
		{
			return null;
		}

		int start = 0;
		int end = 0;
		for (HistorySection section : sections)
		{
			end = start + section.getCount();
			// The test reduces to position < end. With counts 3 and 4, position 4 fails in the
			// first section (4 < 3 is false). In the second section it gives local index 1, the
			// first record, while position 3 gives local index 0, the section title.
			if (position - start < end - start)
			{
				return section.getItem(position - start);
			}

			start += section.getCount();
		}
		return null;
	}

	@Override
	public int getItemViewType(int position)
	{
		if (sections == null || position < 0 || position > this.getCount())
		{
			return TYPE_CONTENT;
		}

		int start = 0;
		for (HistorySection section : sections)
		{
			// A row is a header exactly when it is the start of a section. With counts 3 and 4,
			// rows 0 and 3 are headers.
			if (position - start == 0)
			{
				return TYPE_HEADER;
			}

			start += section.getCount();
		}

		return TYPE_CONTENT;
	}

	@Override
	public int getViewTypeCount()
	{
		// This must match the two types getItemViewType returns. ListView then hands getView only
		// a convertView of the same type, which keeps the tag casts below valid.
		return 2;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private class ViewHolder
	{
        /** 记录项时间文本 **/
		protected TextView timeText;
        /** 记录项第1个数据值的文本 **/
		protected TextView value1Text;
		/** 记录项第2个数据值的文本 **/
		protected TextView value2Text;
	}
	
	private class FatViewHolder extends ViewHolder{
		/** 记录项第3个位数据值的文本 **/
		TextView value3Text;
		/** 记录项第4个位数据值的文本 **/
		TextView value4Text;
		/** 记录项第5个位数据值的文本 **/
		TextView value5Text;
		/** 记录项第6个位数据值的文本 **/
		TextView value6Text;
		/** 记录项第7个位数据值的文本 **/
		TextView value7Text;
		/** 记录项第8个位数据值的文本 **/
		TextView value8Text;
	}

	private class HeaderViewHolder
	{
		protected TextView		headerText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		FatViewHolder fatViewHolder=null;
		View view = convertView;
		int type = getItemViewType(position);
		switch (type)
		{
			case TYPE_HEADER:
				if (view == null)
				{
					// Header rows carry no holder, so the title from getItem is looked up and set
					// on every call.
					view = inflater.inflate(R.layout.item_listview_history_record_header, null);
				}
				((TextView)view.findViewById(R.id.header)).setText((String) getItem(position));
				break;
			case TYPE_CONTENT:
				// record type 7 (body fat) uses its own eight-value layout
				if (view == null)
				{
					// Fat records get their own eight-value layout and holder; every other type
					// uses the general layout.
					if(recordType != 7){
						view = inflater.inflate(R.layout.item_listview_general_history_record_content, null);
						viewHolder = new ViewHolder();
						viewHolder.timeText = (TextView)view.findViewById(R.id.tvTime);
						viewHolder.value1Text = (TextView)view.findViewById(R.id.tvValue1);
						viewHolder.value2Text = (TextView)view.findViewById(R.id.tvValue2);
						view.setTag(viewHolder);
					}
					
					if(recordType == 7){
						view = inflater.inflate(R.layout.item_listview_fat_history_record_content, null);
						fatViewHolder = new FatViewHolder();
						fatViewHolder.value1Text = (TextView)view.findViewById(R.id.tvValue1);
						fatViewHolder.value2Text = (TextView)view.findViewById(R.id.tvValue2);
						fatViewHolder.value3Text = (TextView)view.findViewById(R.id.tvValue3);
						fatViewHolder.value4Text = (TextView)view.findViewById(R.id.tvValue4);
						fatViewHolder.value5Text = (TextView)view.findViewById(R.id.tvValue5);
						fatViewHolder.value6Text = (TextView)view.findViewById(R.id.tvValue6);
						fatViewHolder.value7Text = (TextView)view.findViewById(R.id.tvValue7);
						fatViewHolder.value8Text = (TextView)view.findViewById(R.id.tvValue8);
						view.setTag(fatViewHolder);
					}
					
				}else{
					// A recycled content view was built by this adapter, and recordType never
					// changes after construction. So its tag is the same holder class created
					// above.
					if(recordType != 7){
						viewHolder = (ViewHolder) view.getTag();
					}else{
						fatViewHolder = (FatViewHolder) view.getTag();
					}
				}
				
				if (recordType == 2
						|| recordType == 5) 
				{
					HistoryRecord record = (HistoryRecord)getItem(position);
					viewHolder.timeText.setText(record.getTime());
					viewHolder.value1Text.setText(record.getValue1());
					viewHolder.value2Text.setText(record.getValue2());
					// colorIds is indexed by recordType - 1. For example, type 5 reads
					// colorIds[4], value_color_glu, and types 8 to 10 all get the steps color.
					viewHolder.value1Text.setTextColor(mContext.getResources().getColor(colorIds[recordType-1]));
					viewHolder.value2Text.setTextColor(mContext.getResources().getColor(colorIds[recordType-1]));
				}
				
				// value2 is made INVISIBLE, not GONE, so it still takes its space in the row.
				if (recordType == 6
						|| recordType == 1
						|| recordType == 3 
						|| recordType == 4 )
				{
					HistoryRecord record = (HistoryRecord)getItem(position);
					viewHolder.timeText.setText(record.getTime());
					viewHolder.value1Text.setText(record.getValue1());
					viewHolder.value2Text.setVisibility(View.INVISIBLE);
					viewHolder.value1Text.setTextColor(mContext.getResources().getColor(colorIds[recordType-1]));
				}
				
				// These types also hide the time. Visibility is never set back to VISIBLE, which
				// holds only because one adapter binds a single recordType.
				if (recordType == 8
						|| recordType == 10
						|| recordType == 9 )
				{
					HistoryRecord record = (HistoryRecord)getItem(position);
					viewHolder.timeText.setVisibility(View.INVISIBLE);
					viewHolder.value1Text.setText(record.getValue1());
					viewHolder.value2Text.setVisibility(View.INVISIBLE);
					viewHolder.value1Text.setTextColor(mContext.getResources().getColor(colorIds[recordType-1]));
				}
				
				// Fat rows show all eight values with the layout's own colors and no time.
				if (recordType == 7){
					FatHistoryRecord record = (FatHistoryRecord)getItem(position);
					fatViewHolder.value1Text.setText(record.getValue1());
					fatViewHolder.value2Text.setText(record.getValue2());		
					fatViewHolder.value3Text.setText(record.getValue3());
					fatViewHolder.value4Text.setText(record.getValue4());		
					fatViewHolder.value5Text.setText(record.getValue5());
					fatViewHolder.value6Text.setText(record.getValue6());
					fatViewHolder.value7Text.setText(record.getValue7());
					fatViewHolder.value8Text.setText(record.getValue8());
				}
				break;
		}
		return view;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Returning false makes ListView ask isEnabled per row. Headers answer false, so they
		// cannot be clicked or selected.
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		int type = getItemViewType(position);
		switch (type)
		{
			case TYPE_HEADER:
				return false;
			case TYPE_CONTENT:
				return true;
			default:
				return true;
		}
	}

}
