/*
 * Shows disease search results as rows of name and description, coloring each literal occurrence
 * of the search keyword in the name with the theme's title bar color. getView recycles rows
 * through CureViewHolder, and the list and keyword are fixed at construction.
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

import com.ralsadex.mhs.phone.http.bean.forum.CureBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索疾病列表Adapter
 * 
 */
public class SearchCureAdapter extends BaseAdapter {

	private Context context;
	private List<CureBean> items;
	private LayoutInflater inflater;
	/**
	 * Written on each getView call, so it only holds the row most recently bound.
	 */
	private CureBean currentItem;
	private String keyword;

	/**
	 * The keyword must be non-null, since getView passes it to Pattern.quote; the list is kept by
	 * reference.
	 */
	public SearchCureAdapter(Context context, List<CureBean> items, String keyword) {
		this.context = context;
		this.items = items;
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
		CureViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_forum_search_cure, null);
			holder = new CureViewHolder();
			holder.cureNameTv = (TextView) convertView.findViewById(R.id.cureNameTv);
			holder.cureInfoTv = (TextView) convertView.findViewById(R.id.cureInfoTv);
			convertView.setTag(holder);
		}
		else {
			holder = (CureViewHolder) convertView.getTag();
		}

		// The name and description are set only for rows whose name is non-empty; other rows are cleared.
		currentItem = items.get(position);
		if (currentItem.getName() != null && !"".equals(currentItem.getName())) {
			SpannableString msp = new SpannableString(currentItem.getName());
			// 关键字按字面匹配
			Matcher matcher = Pattern.compile(Pattern.quote(keyword)).matcher(msp);
			// Looked up on every bind that has a name, falling back to the app's title_bar_bg
			// color.
			int themeColor = ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(
					R.color.title_bar_bg));

			// Matches are case-sensitive and do not overlap, each getting its own span; for
			// keyword "flu" in "Bird flu and flu" the spans cover 5 to 8 and 13 to 16.
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				msp.setSpan(new ForegroundColorSpan(themeColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			holder.cureNameTv.setText(msp);

			holder.cureInfoTv.setText(currentItem.getDescription());
		}
		else {
			// Both texts are cleared so a recycled row shows nothing from its previous item.
			holder.cureNameTv.setText("");
			holder.cureInfoTv.setText("");
		}

		return convertView;
	}

	private static class CureViewHolder {
		private TextView cureNameTv;
		private TextView cureInfoTv;
	}

}
