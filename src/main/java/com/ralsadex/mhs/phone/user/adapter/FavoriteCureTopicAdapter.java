/*
 * Adapts a list of MedicineBean entries to rows of the shared cure-and-topic favorites layout.
 * Each row's single name TextView is reused through a holder stored as the view tag.
 */
package com.ralsadex.mhs.phone.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.http.bean.forum.MedicineBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

/**
 * Shows only each MedicineBean's name. The list is kept by reference, not copied.
 */
public class FavoriteCureTopicAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<MedicineBean> items;
	/**
	 * Holds the last item bound by getView and is overwritten on every call.
	 */
	private MedicineBean currentItem;
	
	public FavoriteCureTopicAdapter(Context context, List<MedicineBean> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from( context );
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getView for a row in that case.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem( int position ) {
		return items == null ? null : items.get( position );
	}

	@Override
	public long getItemId( int position ) {
		// The row position doubles as the ID, so IDs are not stable when the list changes.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		CureTopicViewHolder holder = null;
		// A new row is inflated only when no recycled view is supplied. Otherwise the holder is
		// read back from the view's tag.
		if( convertView == null ) {
			holder = new CureTopicViewHolder();
			convertView = inflater.inflate( R.layout.item_list_user_favorites_cureand_topic, null );
			holder.nameView = ( TextView )convertView.findViewById( R.id.favoriteNameTv );
			convertView.setTag( holder );
		} else {
			holder = ( CureTopicViewHolder )convertView.getTag();
			
		}
		currentItem = items.get( position );
		
		holder.nameView.setText(currentItem.getName());
		return convertView;
	}

	private static class CureTopicViewHolder {
		private TextView nameView;
	}
}
