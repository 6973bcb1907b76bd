/*
 * Binds doctor reviews to list rows. Each row shows the reviewer's formatted name, the creation
 * date, the review text and three score bars. Child views are found once per inflated row and
 * cached in a holder stored on the row's tag, so scrolling reuses them without new lookups. A null
 * list is shown as empty.
 */
package com.ralsadex.mhs.phone.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorCommentBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

public class DoctorCommentAdapter extends BaseAdapter
{

	private Context context;

	private List<DoctorCommentBean> items;

	private LayoutInflater inflater;

	private DoctorCommentBean currentItem;

	public DoctorCommentAdapter(Context context, List<DoctorCommentBean> items)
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DoctorCommentViewHolder holder = null;

		if (convertView == null)
		{
			// Inflating with a null parent means the layout root's own layout parameters are not
			// applied, and the list supplies its own.
			convertView = inflater.inflate(R.layout.item_list_doctor_comment, null);
			holder = new DoctorCommentViewHolder();
			holder.userNameView = (TextView) convertView.findViewById(R.id.userNameTv);
			holder.createTimeView = (TextView) convertView.findViewById(R.id.createTimeTv);
			holder.instructionView = (TextView) convertView.findViewById(R.id.instructionTv);
			holder.explainScoreBar = (RatingBar) convertView.findViewById(R.id.explainScoreBar);
			holder.attitudeScoreBar = (RatingBar) convertView.findViewById(R.id.attitudeScoreBar);
			holder.effectScoreBar = (RatingBar) convertView.findViewById(R.id.effectScoreBar);

			convertView.setTag(holder);
		}
		else
		{
			holder = (DoctorCommentViewHolder) convertView.getTag();
		}
		
		// Position is always below getCount here, so the direct get stays inside the list.
		currentItem = items.get(position);
		holder.userNameView.setText(ImageUrlUtils.formatUserName(currentItem.userName));
		holder.createTimeView.setText(TimeUtils.formatDate(currentItem.createTime));
		holder.instructionView.setText(currentItem.instruction);
		// Each bar has a maximum of 10 and shows its score cast to int, so a fractional 8.6
		// becomes 8 steps.
		holder.explainScoreBar.setMax(10);
		// The field names differ from the bar names: listenAndInterpret feeds the explain bar,
		// checkSerious the attitude bar and effect the effect bar.
		holder.explainScoreBar.setProgress((int) currentItem.listenAndInterpret);
		holder.attitudeScoreBar.setMax(10);
		holder.attitudeScoreBar.setProgress((int) currentItem.checkSerious);
		holder.effectScoreBar.setMax(10);
		holder.effectScoreBar.setProgress((int) currentItem.effect);
		
		return convertView;
	}

	private static class DoctorCommentViewHolder
	{
		private TextView userNameView;
		private TextView createTimeView;
		private RatingBar explainScoreBar;
		private RatingBar attitudeScoreBar;
		private RatingBar effectScoreBar;
		private TextView instructionView;
	}

}
