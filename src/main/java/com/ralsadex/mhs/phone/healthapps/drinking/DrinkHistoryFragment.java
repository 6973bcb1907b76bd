/*
 * Overlay panel listing one day's drink records. The Drink given by constructor or setDrink
 * supplies the date for the title and a history string that parseHistory turns into time and
 * volume rows for HistoryAdapter on each resume. Touches on the backdrop or the cancel button call
 * the HistoryCloseListener if one is set. The Drink is saved under DRINK and restored in onCreate,
 * since a recreated fragment comes back through the no-argument constructor.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.BaseFragment;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class DrinkHistoryFragment extends BaseFragment {
	
	private final static String TAG = "RemindFragment";
	
	/**
	 * 用于保存当前时间的喝水数据
	 */
	private Drink drink = null;
	
	private View rootView;
	
	/**
	 * Package-visible so the dismiss and cancel listeners can call it; null means closing does
	 * nothing.
	 */
	HistoryCloseListener closeListener = null;
	
	public interface HistoryCloseListener {
		
		void onClose();
	}
	
	public DrinkHistoryFragment() {
		
	}
	
	public DrinkHistoryFragment(Drink drink) {
		this.drink = drink;
	}
	
	
	
	public void setCloseListener(HistoryCloseListener closeListener) {
		this.closeListener = closeListener;
	}



	public void setDrink(Drink drink) {
		this.drink = drink;
	}

	/**
	 * Replaced, not changed in place, by onResume; the adapter reads this field on every call, so
	 * it sees the new list.
	 */
	private List<HistoryItem> historyItems = new ArrayList<HistoryItem>();
	
	private HistoryAdapter historyAdapter = null;
	
	/**
	 * Parses entries of the form time:volume separated by semicolons, where time is a long passed
	 * to TimeUtils.formatTime. Example: 123:200;456:150 gives two rows, the second with volume
	 * 150ml.
	 */
	private List<HistoryItem> parseHistory(String data) {
		
		List<HistoryItem> list = new ArrayList<HistoryItem>();
		if (TextUtils.isEmpty(data)) {
			return list;
		}
		
		Logger.debug(TAG, "data="+data);
		String[] subs = data.split(";");
		
		for (String sub: subs) {
			
			// Empty segments, as from two adjacent semicolons, are skipped.
			if (TextUtils.isEmpty(sub)) {
    			Logger.debug(TAG, "sub="+sub);
    			continue;
    		}
			// A segment without a colon or with a non-numeric time throws, ending the parse.
			String[] s = sub.split(":");
			
			String time = TimeUtils.formatTime(Long.parseLong(s[0]));
			String volume = s[1] +"ml";
			
			list.add(new HistoryItem(time, volume));
		}
		
		Logger.debug(TAG, "historyList="+list);
		
		return list;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restores the Drink saved by onSaveInstanceState.
		if(savedInstanceState != null) {
			drink = savedInstanceState.getParcelable("DRINK");
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.frg_apps_drinking_history, container, false);
		
		// Touches on the backdrop close the panel, while the inner layout consumes its own touches
		// so they never reach this listener.
		rootView.setOnTouchListener(new DismissTouchListener(this));
		rootView.findViewById(R.id.all_layout).setOnTouchListener(new ConsumeTouchListener(this));

		initViews(rootView);
        
		return rootView;
	}

	private void initViews(View rootView) {
		
		rootView.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
		
		TextView titleView = (TextView)rootView.findViewById(R.id.history_title);
		// drink must be set by now, as its date fills the title.
		titleView.setText(String.format(getString(R.string.drink_history_title), TimeUtils.formatDate(drink.getDate())));
		
		ListView listView = (ListView)rootView.findViewById(R.id.drinking_history_listview);
		historyAdapter = new HistoryAdapter(getActivity());
		listView.setAdapter(historyAdapter);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Reapplies the theme colour to the title on each resume.
		updateTitleColor();
		super.onResume();
		
		// Without a Drink the list keeps its previous rows.
		if (drink != null) {
			historyItems = parseHistory(drink.getHistory());
			historyAdapter.notifyDataSetChanged();
		}
	}

	public void updateTitleColor() {
		int themeColor = ThemeManager.getInstance(activity).getColor(activity, "title_bar_bg");
		((TextView)rootView.findViewById(R.id.history_title)).setTextColor(themeColor);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
    	outState.putParcelable("DRINK", drink);
    	super.onSaveInstanceState(outState);
    }
	
	private class HistoryAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;

		public HistoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return historyItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			return historyItems.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Uses the hash of the formatted time, so two records with the same displayed time
			// share an id.
			return historyItems.get(position).time.hashCode();
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Rows are display only and cannot be selected or clicked.
			return false;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HistoryViewHolder viewHolder = null;
			
			// A holder is inflated and cached only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				viewHolder = new HistoryViewHolder();
				convertView = inflater.inflate(R.layout.item_list_drinking_history_item, null);
				viewHolder.timeView = ((TextView)convertView.findViewById(R.id.time));
				viewHolder.volumeView = ((TextView)convertView.findViewById(R.id.volume));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HistoryViewHolder)convertView.getTag();
			}
			
			HistoryItem item = historyItems.get(position);
			
			viewHolder.timeView.setText(item.time);
			viewHolder.volumeView.setText(item.volume);
			
			return convertView;
		}
	}

	public final class HistoryViewHolder {
		public TextView timeView;
		public TextView volumeView;
	}

	private class HistoryItem {
		
		public String time;
		public String volume;
				
		public HistoryItem(String time, String volume) {
			this.time = time;
			this.volume = volume;
		}
		
		@Override
		public String toString() {
			return "(" + time + ", " + volume +")";
		}
		
	}
}
