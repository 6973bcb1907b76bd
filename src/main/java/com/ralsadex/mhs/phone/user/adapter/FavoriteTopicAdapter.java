/*
 * Adapts a list of CureBean entries to rows of the shared cure-and-topic favorites layout, showing
 * only the name returned by each entry's getName.
 */
package com.ralsadex.mhs.phone.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.http.bean.forum.CureBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

/**
 * Keeps the caller's list by reference. getCount and getItem treat null as an empty list.
 */
public class FavoriteTopicAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<CureBean> items;
	/**
	 * Holds the last item bound by getView.
	 */
	private CureBean currentItem;
	
	public FavoriteTopicAdapter(Context context, List<CureBean> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from( context );
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem( int position ) {
		return items == null ? null : items.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		TopicViewHolder holder = null;
		// A fresh row gets a new holder stored as its tag. A recycled row reads its holder back
		// instead of looking up the TextView again.
		if( convertView == null ) {
			holder = new TopicViewHolder();
			convertView = inflater.inflate( R.layout.item_list_user_favorites_cureand_topic, null );
			holder.nameView = ( TextView )convertView.findViewById( R.id.favoriteNameTv );
			
			convertView.setTag( holder );
		} else {
			holder = ( TopicViewHolder )convertView.getTag();
			
		}
		currentItem = items.get( position );
		
		holder.nameView.setText(currentItem.getName());
		return convertView;
	}

	private static class TopicViewHolder {
		private TextView nameView;
	}
}
