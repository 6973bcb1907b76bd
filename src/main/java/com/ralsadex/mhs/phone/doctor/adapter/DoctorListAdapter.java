/*
 * Binds doctors to list rows showing a photo, name, title, total score as text and as a bar,
 * speciality and reviewer count. Rows are inflated once and their views cached in a holder on the
 * row's tag. Head portraits are fetched through one ImageLoader shared by all rows. Each bind
 * starts the photo from the default head image.
 */
package com.ralsadex.mhs.phone.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.FormatUtils;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter
{

	private Context context;

	private List<DoctorBean> items;

	private LayoutInflater inflater;

	private DoctorBean currentItem;
	
	private ImageLoader imageLoader;

	public DoctorListAdapter(Context context, List<DoctorBean> items)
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DoctorListViewHolder holder = null;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_list_doctor_doctor, null);
			holder = new DoctorListViewHolder();
			holder.doctorImageView = (ImageView) convertView.findViewById(R.id.doctorImageView);
			holder.nameView = (TextView) convertView.findViewById(R.id.doctorNameTv);
			holder.titleView = (TextView) convertView.findViewById(R.id.doctorTitleTv);
			holder.scoreView = (TextView) convertView.findViewById(R.id.totalScoreTv);
			holder.specialityView = (TextView) convertView.findViewById(R.id.specialityTv);
			holder.peopleCountView = (TextView) convertView.findViewById(R.id.peopleCountTv);
			holder.scoreBar = (RatingBar) convertView.findViewById(R.id.totalScoreBar);

			convertView.setTag(holder);
		}
		else
		{
			holder = (DoctorListViewHolder) convertView.getTag();
		}
		
		currentItem = items.get(position);
		holder.nameView.setText(currentItem.name);
		holder.titleView.setText(currentItem.jobTitle);
		// Totals above 10 are clamped on the bean itself, so the text and the bar agree with the
		// bar's maximum; a total of 12 becomes 10.
		if(currentItem.total > 10)
		{
			currentItem.total = 10;
		}
		holder.scoreView.setText(FormatUtils.formatScore(currentItem.total));
		holder.specialityView.setText(currentItem.speciality);
		// The count is followed by a Chinese suffix meaning "people reviewed".
		holder.peopleCountView.setText(currentItem.peopleCount + "人点评");
		
		holder.scoreBar.setMax(10);
		// The cast truncates a fractional total, so 8.7 shows as 8 of 10 steps.
		holder.scoreBar.setProgress((int) currentItem.total);
		// The tag is cleared and the default image set before any load, so a recycled row never
		// keeps the previous doctor's photo when this doctor has none.
		holder.doctorImageView.setTag("");
		holder.doctorImageView.setImageResource(R.drawable.icon_moren_head);
		// Only a non-null, non-empty portrait is loaded, through the URL that getSizedUrl builds
		// from it with 150.
		if(currentItem.headPortrait != null && !"".equals(currentItem.headPortrait))
		{
			imageLoader.loadImage(holder.doctorImageView, ImageUrlUtils.getSizedUrl(currentItem.headPortrait, 150));
		}
		
		return convertView;
	}

	private static class DoctorListViewHolder
	{
		private ImageView doctorImageView;
		private TextView nameView;
		private TextView titleView;
		private TextView scoreView;
		private RatingBar scoreBar;
		private TextView specialityView;
		private TextView peopleCountView;
	}

}
