/*
 * Supplies rows to a list view, each showing a name, content text, visit and reply counts and a
 * publish time. getView reuses a recycled row through the ViewHolder kept in its tag, or inflates
 * a new row and attaches a holder when none is given. Every text field is reset on every bind, so
 * values from a recycled row never remain.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

public class CureAdapter extends BaseAdapter{

	private CureBean currentItem;
	private LayoutInflater inflater;
	private Context context;
	private List<CureBean> items;
	
	
	public CureAdapter(Context context,List<CureBean> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_list_forum_board_cure,null);
			holder = new ViewHolder();
			holder.cureNameTv = (TextView)convertView.findViewById(R.id.cureNameTv);
			holder.cureContentTv = (TextView)convertView.findViewById(R.id.cureContentTv);
			holder.publishTimeTv = (TextView)convertView.findViewById(R.id.publishTimeTv);
			holder.visitNumTv = (TextView)convertView.findViewById(R.id.visitNumTv);
			holder.replyNumTv = (TextView)convertView.findViewById(R.id.replyNumTv);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// List.get throws when position is out of range.
		currentItem = items.get(position);
		
		holder.cureNameTv.setText(currentItem.getName());
		holder.cureContentTv.setText(currentItem.getContent());
		holder.visitNumTv.setText(currentItem.getVisitNum() + "");
		holder.replyNumTv.setText(currentItem.getReplyNum() + "");
		// The publish time string is parsed as a long and passed to TimeUtils.formatTime without
		// scaling; a non-numeric string throws NumberFormatException here.
		if(currentItem.getPublishTime() != null && !"".equals(currentItem.getPublishTime())){
			holder.publishTimeTv.setText(TimeUtils.formatTime(Long.valueOf(currentItem.getPublishTime())));
		}else{
			// Clearing the text matters because a recycled row would otherwise keep the previous
			// item's time.
			holder.publishTimeTv.setText("");
		}
		return convertView;
	}

	private static class ViewHolder{
		private TextView cureNameTv;
		private TextView cureContentTv;
		private TextView publishTimeTv;
		private TextView visitNumTv;
		private TextView replyNumTv;
	}
	
}
