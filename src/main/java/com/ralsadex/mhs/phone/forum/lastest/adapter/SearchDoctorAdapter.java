/*
 * Shows doctor search results as rows with the doctor name, department and hospital, coloring each
 * literal occurrence of the keyword in the name with the theme's title bar color. Rows are
 * recycled through DoctorViewHolder, and all three texts are rewritten on every bind.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索医生列表Adapter
 * 
 */
public class SearchDoctorAdapter extends BaseAdapter {

	private Context context;
	private List<DoctorBean> items;
	private LayoutInflater inflater;
	/**
	 * Written on each bind, so it only holds the latest row.
	 */
	private DoctorBean currentItem;
	private String keyword;

	/**
	 * The keyword must be non-null, since getView passes it to Pattern.quote; the list is kept by
	 * reference.
	 */
	public SearchDoctorAdapter(Context context, List<DoctorBean> doctors, String keyword) {
		this.context = context;
		this.items = doctors;
		this.keyword = keyword;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		DoctorViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_forum_search_doctor, null);
			holder = new DoctorViewHolder();
			holder.doctorNameTv = (TextView) convertView.findViewById(R.id.doctorNameTv);
			holder.sectionNameTv = (TextView) convertView.findViewById(R.id.sectionNameTv);
			holder.hospitalNameTv = (TextView) convertView.findViewById(R.id.hospitalNameTv);
			convertView.setTag(holder);
		}
		else {
			holder = (DoctorViewHolder) convertView.getTag();
		}

		currentItem = items.get(position);
		SpannableString msp = new SpannableString(currentItem.name);
		// 关键字按字面匹配
		Matcher matcher = Pattern.compile(Pattern.quote(keyword)).matcher(msp);
		// Fetched on every bind, with the app's title_bar_bg color as fallback.
		int themeColor = ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(
				R.color.title_bar_bg));
		// Matches are case-sensitive and do not overlap; keyword "Li" in "Li Lin" colors 0 to 2
		// and 3 to 5, while "li" would color nothing.
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			msp.setSpan(new ForegroundColorSpan(themeColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.doctorNameTv.setText(msp);
		holder.sectionNameTv.setText(currentItem.deptName);
		holder.hospitalNameTv.setText(currentItem.hospitalName);

		return convertView;
	}

	/**
	 * Caches the three text views so each inflated row looks them up once.
	 */
	private static class DoctorViewHolder {
		private TextView doctorNameTv;
		private TextView sectionNameTv;
		private TextView hospitalNameTv;
	}

}
