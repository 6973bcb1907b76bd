/*
 * Binds hospitals to list rows showing a picture, name, grade name, address and formatted
 * distance. Views are found once per inflated row and cached in a holder stored as the row's tag.
 * Pictures are fetched through one ImageLoader shared by all rows.
 */
package com.ralsadex.mhs.phone.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.FormatUtils;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

public class HospitalAdapter extends BaseAdapter
{

	private Context context;

	private List<HospitalBean> items;

	private LayoutInflater inflater;

	private HospitalBean currentItem;
	
	private ImageLoader imageLoader;

	public HospitalAdapter(Context context, List<HospitalBean> items)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader();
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
		// Row ids are positions, not hospital ids, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HospitalViewHolder holder = null;

		if (convertView == null)
		{
			// Inflating with a null parent skips the layout root's own layout parameters.
			convertView = inflater.inflate(R.layout.item_list_doctor_hospital, null);
			holder = new HospitalViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.hospitalImageView);
			holder.nameView = (TextView) convertView.findViewById(R.id.hospitalNameTv);
			holder.gradeView = (TextView) convertView.findViewById(R.id.hospitalGradeTv);
			holder.addressView = (TextView) convertView.findViewById(R.id.hospitalAddressTv);
			holder.distanceView = (TextView) convertView.findViewById(R.id.hospitalDistanceTv);

			convertView.setTag(holder);
		}
		else
		{
			holder = (HospitalViewHolder) convertView.getTag();
		}
		
		currentItem = items.get(position);
		holder.nameView.setText(currentItem.name);
		// The grade text comes from the bean's getGradeName method, not from a raw field.
		holder.gradeView.setText(currentItem.getGradeName());
		holder.addressView.setText(currentItem.address);
		holder.distanceView.setText(FormatUtils.formatDistance(currentItem.nearBy));
		
		// The default hospital picture is set on every bind, before any load, so a recycled row
		// whose hospital has no image never shows the previous one.
		holder.imageView.setImageResource(R.drawable.icon_hospital_moren);
		// Only a non-null, non-empty imageId is loaded. It goes to the loader as it stands, with
		// no sizing step, unlike doctor portraits.
		if(currentItem.imageId != null && !"".equals(currentItem.imageId))
		{
			imageLoader.loadImage(holder.imageView, currentItem.imageId);
		}
		
		return convertView;
	}

	private static class HospitalViewHolder
	{
		private ImageView imageView;
		private TextView nameView;
		private TextView gradeView;
		private TextView addressView;
		private TextView distanceView;
	}

}
