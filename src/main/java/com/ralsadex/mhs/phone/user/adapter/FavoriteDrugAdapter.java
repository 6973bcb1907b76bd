/*
 * Adapts favorite DrugBean entries to rows that show the drug name and company name, reusing each
 * row's views through a holder stored as its tag.
 */
package com.ralsadex.mhs.phone.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

/**
 * Keeps the caller's list by reference. getCount and getItem treat a null list as empty.
 */
public class FavoriteDrugAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<DrugBean> drugs;
	/**
	 * Holds the drug bound by the latest getView call and is replaced on each call.
	 */
	private DrugBean currentDrug;
	
	public FavoriteDrugAdapter(Context context, List<DrugBean> drugs) {
		this.context = context;
		this.drugs = drugs;
		this.inflater = LayoutInflater.from( context );
	}
	
	@Override
	public int getCount() {
		return drugs == null ? 0 : drugs.size();
	}

	@Override
	public Object getItem( int position ) {
		return drugs == null ? null : drugs.get( position );
	}

	@Override
	public long getItemId( int position ) {
		// Position serves as the row ID, so IDs shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		DrugViewHolder holder = null;
		// Inflation and view lookup happen only for a fresh row. A recycled row returns its holder
		// from the tag.
		if( convertView == null ) {
			holder = new DrugViewHolder();
			convertView = inflater.inflate( R.layout.item_list_user_favorites_drug, null );
			holder.nameView = ( TextView )convertView.findViewById( R.id.drupNameTv );
			holder.companyView = ( TextView )convertView.findViewById( R.id.companyNameTv );
			convertView.setTag( holder );
		} else {
			holder = ( DrugViewHolder )convertView.getTag();
		}
		currentDrug = drugs.get( position );
		holder.nameView.setText(currentDrug.name);
		holder.companyView.setText(currentDrug.companyName);
		return convertView;
	}

	private static class DrugViewHolder {
		private TextView nameView;
		private TextView companyView;
	}
}
