/*
 * Shows the user's consultation records as a paged list. loadRecords requests the page at
 * pageIndex through UserHttpService, and RecordResultCallback fills the adapter's records list and
 * advances pageIndex. The first load runs once the activity is created, and later pages come from
 * the list's load-more hook. Tapping a row opens a chat for that record, and the title bar back
 * button closes the activity.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.db.bean.ConsultBean;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.SlideListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordFragment extends PhoneFragment {

	/**
	 * Holds one row's text views, so recycled rows skip the view lookups.
	 */
	private static class ViewHolder {
		public TextView nameView;
		public TextView jobView;
		public TextView timeView;
		public TextView detailView;
	}

	static class RecordAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		/**
		 * Three formatters, for records from today, from earlier this year and from older years;
		 * formatTime picks one of them.
		 */
		private SimpleDateFormat daySdf = new SimpleDateFormat("");
		private SimpleDateFormat yearSdf = new SimpleDateFormat("");
		private SimpleDateFormat allSdf = new SimpleDateFormat("");
		public List<ConsultBean> records = new ArrayList<ConsultBean>();

		public RecordAdapter(Context ctx) {
			super();
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return records == null ? 0 : records.size();
		}

		@Override
		public Object getItem(int position) {
			return records == null ? null : records.get(position);
		}

		/**
		 * Returns the record's id, or -1 when the list, the record or its id is null.
		 */
		@Override
		public long getItemId(int position) {
			if (records == null) return -1;
			else {
				ConsultBean item = records.get(position);
				if (item == null || item.id == null) return -1;
				return item.id;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_user_center_record, null);
				holder.nameView = (TextView)convertView.findViewById(R.id.vName);
				holder.jobView = (TextView)convertView.findViewById(R.id.vJob);
				holder.timeView = (TextView)convertView.findViewById(R.id.vTime);
				holder.detailView = (TextView)convertView.findViewById(R.id.vDetail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			ConsultBean item = (ConsultBean)getItem(position);

			holder.nameView.setText(item.doctorName + "");
			holder.jobView.setText(item.jobTitle + "");
			holder.timeView.setText(formatTime(item.createTime) + "");
			if (!TextUtils.isEmpty(item.question)) {
				holder.detailView.setText(item.question + "");
			} else {
				holder.detailView.setText("");
			}

			return convertView;
		}

		// 当天、当年与更早的时间使用不同的格式
		private String formatTime(Long time) {
			// A null time gives an empty string.
			String str = "";
			if (time != null) {
				Date f = new Date(time);
				Date now = new Date();
				// Compares calendar fields in the device's default time zone. getYear counts from
				// 1900 and getMonth from 0, but only equality is tested, so the offsets don't
				// matter; a time from yesterday in the current year fails the first test and uses
				// yearSdf.
				int year = f.getYear(), month = f.getMonth(), day = f.getDate();
				int ny = now.getYear(), nm = now.getMonth(), nd = now.getDate();

				if (year == ny && month == nm && day == nd) {
					str = daySdf.format(f);
				} else if (year == ny) {
					str = yearSdf.format(f);
				} else {
					str = allSdf.format(f);
				}
			}
			return str;
		}
	}

	private View.OnClickListener backClickListener = new RecordBackClickListener(this);
	private UserHttpService api;

	RecordAdapter adapter;
	SlideListView recordList;

	/**
	 * pageIndex is the next page to request. It starts at 0 and only the result callback advances
	 * it, so a failed load asks for the same page again.
	 */
	Long pageIndex = 0l;
	Long pageSize = 10l;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_user_center_record, container, false);
		initViews(root);
		return root;
	}

	private void initViews(View view) {
		TitleBarHelper.setTitle(view, R.string.user_center_record);
		TitleBarHelper.setBackListener(view, backClickListener);

		adapter = new RecordAdapter(getActivity());

		recordList = (SlideListView)view.findViewById(R.id.vMsgList);
		recordList.setAdapter(adapter);
		recordList.setOnLoadListener(new RecordLoadMoreListener(this));
		recordList.setOnItemClickListener(new RecordItemClickListener(this));

		// The api is created here during onCreateView, before onActivityCreated calls loadRecords,
		// which needs it.
		api = new UserHttpService(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadRecords();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final void loadRecords() {
		// Any earlier overlay, such as the empty-list message, is dismissed before the progress
		// view is shown over the content area.
		dismissProgressOverlay();
		showProgress(getActivity(), R.id.vContentView, false);
		api.loadConsultRecords(pageIndex, pageSize, new RecordResultCallback(this));
	}
}
