/*
 * Supplies rows for a list of drug search results, showing each drug's name with every match of
 * the search keyword colored, and the company name below it. getView reuses a recycled row through
 * the ViewHolder in its tag or inflates a new one. The keyword is fixed at construction and
 * applied to every row.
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

import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrugSearchAdapter extends BaseAdapter{
	
	private Context context;
	private List<DrugBean> items;
	private LayoutInflater inflater;
	private DrugBean currentItem;
	/**
	 * Matched literally, never as a regular expression.
	 */
	private String keyword;
	
	
	public DrugSearchAdapter(Context context,List<DrugBean> items,String keyword){
		this.context = context;
		this.items = items;
		this.keyword = keyword;
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_list_user_favorites_drug,null);
			holder = new ViewHolder();
			holder.drugNameTv = (TextView)convertView.findViewById(R.id.drupNameTv);
			holder.companyNameTv = (TextView)convertView.findViewById(R.id.companyNameTv);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		currentItem = items.get(position);
		
		//关键字高亮显示
		SpannableString sp = new SpannableString(currentItem.name);
		// Pattern.quote turns the keyword into a literal, so characters such as "+" or "." match
		// only themselves; the pattern is compiled again for each row.
		Pattern p = Pattern.compile(Pattern.quote(keyword));  
        Matcher m = p.matcher(sp);
        // Uses the theme's "title_bar_bg" color and falls back to the app's title_bar_bg resource
        // color.
        int color = ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(R.color.title_bar_bg));  
        // Each non-overlapping match gets its own span; for example, name "aspirin aspirin" with
        // keyword "asp" colors ranges 0 to 3 and 8 to 11.
        while (m.find()) {
          int start = m.start();
          int end = m.end();
         
          //前景色,显示字体颜色
          sp.setSpan(new ForegroundColorSpan(color), start, end,  
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
		holder.drugNameTv.setText(sp);
		holder.companyNameTv.setText(currentItem.companyName);
		
		return convertView;
	}

	private static class ViewHolder{
		private TextView drugNameTv;
		private TextView companyNameTv;
	}
}
