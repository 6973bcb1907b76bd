/*
 * Binds nearby drugstores to list rows showing name, address and a formatted distance. Each
 * inflated row keeps its three text views in a holder on its tag, so recycled rows are rebound
 * without new lookups. A null list counts as empty.
 */
package com.ralsadex.mhs.phone.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.FormatUtils;
import com.ralsadex.mhs.phone.http.bean.nearby.DrugstoreBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

public class DrugstoreAdapter extends BaseAdapter
{

	private Context context;

	private List<DrugstoreBean> items;

	private LayoutInflater inflater;

	private DrugstoreBean currentItem;

	public DrugstoreAdapter(Context context, List<DrugstoreBean> items)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are positions, not store ids, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DrugstoreViewHolder holder = null;

		if (convertView == null)
		{
			// Inflating with a null parent skips the layout root's own layout parameters, and the
			// list sets its own.
			convertView = inflater.inflate(R.layout.item_list_doctor_drugstore, null);
			holder = new DrugstoreViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.storeNameTv);
			holder.addressView = (TextView) convertView.findViewById(R.id.storeAddressTv);
			holder.distanceView = (TextView) convertView.findViewById(R.id.storeDistanceTv);

			convertView.setTag(holder);
		}
		else
		{
			holder = (DrugstoreViewHolder) convertView.getTag();
		}
		
		// currentItem holds only the store most recently bound and is overwritten on each call.
		currentItem = items.get(position);
		holder.nameView.setText(currentItem.name);
		holder.addressView.setText(currentItem.address);
		holder.distanceView.setText(FormatUtils.formatDistance(currentItem.distance));
		
		return convertView;
	}

	private static class DrugstoreViewHolder
	{
		private TextView nameView;
		private TextView addressView;
		private TextView distanceView;
	}

}
