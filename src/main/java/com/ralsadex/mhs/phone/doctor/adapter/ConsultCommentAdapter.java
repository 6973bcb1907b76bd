/*
 * Binds consultation comments to list rows. Each row shows the commenter's formatted name, the
 * evaluation time, the text and a score bar. Rows linked to a consultation also show a type icon,
 * gender, age and question. Views are looked up once per inflated row and kept in a holder on the
 * row's tag, so recycled rows skip findViewById. setItems swaps the backing list, and the list
 * widget redraws only after notifyDataSetChanged.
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

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.doctor.ConsultCommentBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

public class ConsultCommentAdapter extends BaseAdapter
{

	private Context context;

	private List<ConsultCommentBean> items;

	private LayoutInflater inflater;

	private ConsultCommentBean currentItem;

	public ConsultCommentAdapter(Context context, List<ConsultCommentBean> items)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list reference only. Nothing here tells the widget to refresh.
	 */
	public void setItems(List<ConsultCommentBean> items)
	{
		this.items = items;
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
		ConsultCommentViewHolder holder = null;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_list_doctor_comment_brief, null);
			holder = new ConsultCommentViewHolder();
			holder.userNameView = (TextView) convertView.findViewById(R.id.userNameTv);
			holder.createTimeView = (TextView) convertView.findViewById(R.id.createTimeTv);
			holder.contentView = (TextView) convertView.findViewById(R.id.instructionTv);
			holder.scoreBar = (RatingBar) convertView.findViewById(R.id.totalScoreBar);
			holder.consultLayout = convertView.findViewById(R.id.vConsultLayout);
			holder.consultIcon = (ImageView) convertView.findViewById(R.id.vConsultIcon);
			holder.genderView = (TextView) convertView.findViewById(R.id.vGender);
			holder.ageView = (TextView) convertView.findViewById(R.id.vAge);
			holder.questionView = (TextView) convertView.findViewById(R.id.vConsuQuestion);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ConsultCommentViewHolder) convertView.getTag();
		}
		
		// getView is only called for positions below getCount, which is 0 for a null list, so the
		// direct get stays in range.
		currentItem = items.get(position);
		holder.userNameView.setText(ImageUrlUtils.formatUserName(currentItem.userName));
		holder.createTimeView.setText(TimeUtils.formatDateTime(currentItem.evaluateTime));
		holder.contentView.setText(currentItem.content);
		// The bar's maximum is 10 and the cast truncates the score, so a fractional 7.9 shows as 7
		// steps.
		holder.scoreBar.setMax(10);
		holder.scoreBar.setProgress((int) currentItem.score);
		
		// A consultId below 1 means no linked consultation. The consult block is hidden and the
		// background is set in both branches, because recycled rows keep whatever the last bind
		// left.
		if(currentItem.consultId < 1)
		{
			holder.consultLayout.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.color.white);
		}
		else
		{
			convertView.setBackgroundResource(R.drawable.slc_utilities_list_item_selector_white);
			// 按咨询类型显示图标
			if (currentItem.type == 1)
			{
				holder.consultIcon.setImageResource(R.drawable.ic_doc_bus_phone_sm_dis);
			}
			else if (currentItem.type == 2)
			{
				holder.consultIcon.setImageResource(R.drawable.ic_doc_bus_video_sm_dis);
			}
			else
			{
				// Any type other than 1 or 2 gets the general consult icon.
				holder.consultIcon.setImageResource(R.drawable.ic_doc_bus_consult_sm_dis);
			}
			String[] genders = context.getResources().getStringArray(R.array.genders);
			// A sex code at or past the array length is reset to 0 on the bean itself; with three
			// gender strings, code 5 becomes 0.
			if(currentItem.sex >= genders.length)
			{
				currentItem.sex = 0;
			}
			holder.genderView.setText(genders[currentItem.sex]);
			// Concatenating with "" turns age into text; an int passed to setText would be taken
			// as a string resource id.
			holder.ageView.setText("" + currentItem.age);
			holder.questionView.setText(currentItem.question);
			// Must be made visible again, since a recycled row may have been hidden by the other
			// branch.
			holder.consultLayout.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private static class ConsultCommentViewHolder
	{
		private TextView userNameView;
		private TextView createTimeView;
		private RatingBar scoreBar;
		private TextView contentView;
		private View consultLayout;
		private ImageView consultIcon;
		private TextView genderView;
		private TextView ageView;
		private TextView questionView;
	}

}
