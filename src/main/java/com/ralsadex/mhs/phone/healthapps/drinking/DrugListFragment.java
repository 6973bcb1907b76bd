/*
 * Paged drug search results. onActivityCreated reads the keywords extra and requests the first
 * page from HealthApi; DoctorListCallback receives this fragment and the page bounds of each
 * request. The scroll listener asks for the next page once the last row becomes visible, guarded
 * by the package-visible loading and hasMore flags.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.HealthApi;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drug;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DrugListFragment extends PhoneFragment {
	
	private static final String TAG = "DrugListFragment";

	RefreshListView listView;
	
	View footerView;
	
	DrugListAdapter adapter;
	
	/** 列表值 */
	List<Drug> drugs = new ArrayList<Drug>();
	/** 每页条数 */
	private int pageSize = 20;
	/**
	 * Cleared by the scroll listener as a load starts, so later scroll events skip loading until
	 * it is set true again.
	 */
	boolean hasMore = true;
	boolean loading = false;
	/** 查询时使用 */
	private String keywords = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.DRUG_LIST;
		View rootView = inflater.inflate(R.layout.frg_apps_drug_list, container, false);
		initViews(rootView);
		
		Logger.debug(TAG, "onCreateView");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取intent中的参数
		keywords = getActivity().getIntent().getStringExtra("keywords");
		// First request is page index 0 with 20 rows, which also shows the progress view.
		loadDrugs(keywords, 0, 20);
		super.onResume();
	}
	
	private void initViews(View rootView) {
		listView = (RefreshListView) rootView.findViewById(R.id.doctorListView);
		footerView = getActivity().getLayoutInflater().inflate(R.layout.refresh_list_footer, null);
		
		TitleBarHelper.setTitle(rootView, R.string.title_recommend_drug);
		TitleBarHelper.setBackListener(rootView, new BackClickListener(this));
		
		adapter = new DrugListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new DrugScrollListener());
		listView.setOnItemClickListener(new DrugListItemClickListener(this));
	}
	
	private void loadDrugs(String keywords, int pageStart, int pageSize) {

		// Only the first page shows a progress view over vContentBody.
		if (pageStart == 0) {
			showProgress(getActivity(), R.id.vContentBody, true);
		}
		// pageStart is sent as a page index, matching the page numbers the scroll listener
		// computes.
		new HealthApi().searchDrugs(keywords, pageStart, pageSize, new DoctorListCallback(this, pageStart, pageSize));
	}
	
	public class DrugListAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public DrugListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list shows as empty.
			return drugs == null ? 0 : drugs.size();
		}

		@Override
		public Object getItem(int position) {
			return drugs == null ? null : drugs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DrugViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_apps_drug, null);
				viewHolder = new DrugViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				viewHolder.infoView = (TextView) convertView.findViewById(R.id.info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DrugViewHolder) convertView.getTag();
			}
			
			Drug drug = drugs.get(position);

			viewHolder.titleView.setText(drug.name);
			viewHolder.infoView.setText(drug.companyName);
			
			return convertView;
		}
		
		private class DrugViewHolder {
			private TextView titleView;
			private TextView infoView;
		}
	}
	
	private final class DrugScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			listView.setOnScroll(firstVisibleItem);
			// Runs when the last visible position is the final item and the list holds more than
			// its header rows.
			if (listView.getLastVisiblePosition() + 1 == totalItemCount && totalItemCount > listView.getHeaderViewsCount()) {
				// 不计入列表头部和尾部的项
				int count = totalItemCount - listView.getHeaderViewsCount() - 1;
				int page = 0;
				// Example with one header, pageSize 20 and totalItemCount 22: count is 20, which
				// divides evenly, so page is 0 and then 1 after the increment; with totalItemCount
				// 32, count 30 gives page 1, then 2.
				if (count % pageSize == 0) {
					page = count / pageSize - 1;
				} else {
					page = count / pageSize;
				}
				page++;
				// One load at a time: clearing hasMore first stops the next onScroll from
				// requesting again.
				if (!loading && hasMore) {
					hasMore = false;
					// Page size is fixed at 20 here, the same value as the pageSize field used in
					// the page calculation.
					loadDrugs(keywords, page, 20);
				}
			}
		}
	}
}
