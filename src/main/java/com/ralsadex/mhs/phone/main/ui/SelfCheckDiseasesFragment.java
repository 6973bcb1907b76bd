/*
 * Shows the paged list of diseases matching the sex, age and symptoms passed in the hosting
 * activity's intent. onResume reads those extras, fills the header text and, when no page is held
 * yet, requests page 1 with FirstPageCallback; the list's load-more event reaches
 * NextPageListener, which calls loadNextPage to request the following page with NextPageCallback.
 * Both callbacks write into items and result and redraw through DiseaseAdapter, so those fields
 * are state shared between this class and its listeners.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig.PageIds;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.http.bean.selfcheck.DiseasePage;
import com.ralsadex.mhs.phone.http.bean.diagnosis.disease.DiseaseItem;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.view.RoundProgressBar;
import com.ralsadex.mhs.phone.view.SlideListView;

import java.util.ArrayList;

/**
 * 自查结果疾病列表Fragment
 */
public class SelfCheckDiseasesFragment extends PhoneFragment {
	/**
	 * Rows requested per page; the page callbacks also multiply it by the current page to size the
	 * pager.
	 */
	static int pageSize = 20;

	private ApiClient api;

	private View headerView;
	private TextView keywordView;
	DiseaseAdapter adapter;
	SlideListView listView;

	ArrayList<DiseaseItem> items = new ArrayList<DiseaseItem>();
	/**
	 * Last page received, or null until a first request succeeds; loadNextPage requires it to be
	 * set.
	 */
	DiseasePage result = null;

	/**
	 * These search filters stay null when the intent lacks the extra and are passed to
	 * searchDiseases as they are.
	 */
	private Boolean male = null;
	private Integer age = null;
	private String keyword = null;

	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.pageName = PageIds.SELF_CHECK_DISEASES;
		View v = inflater.inflate(R.layout.frg_main_self_check_diseases, container, false);
		// Inflated without a parent and added below as a non-selectable header, so the list's row
		// 0 is this view.
		headerView = inflater.inflate(R.layout.item_main_self_check_diseases_head, null);

		initViews(v);

		initApi();

		return v;
	}

	private void initApi() {
		api = new ApiClient(getActivity());
	}

	private void initViews(View contentView) {
		initTitleBar(contentView);

		adapter = new DiseaseAdapter(getActivity());
		keywordView = (TextView) headerView.findViewById(R.id.vKeyWord);
		listView = (SlideListView) contentView.findViewById(R.id.vDiseaseList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setPageSize(pageSize);
		listView.addHeaderView(headerView, null, false);

		listView.setOnLoadListener(new NextPageListener(this));
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param contentView
	 */
	private void initTitleBar(View contentView) {
		com.ralsadex.mhs.phone.ui.TitleBarHelper.setTitle(contentView, R.string.main_sd_result);
		com.ralsadex.mhs.phone.ui.TitleBarHelper.setBackListener(contentView, new BackClickListener3(this));
	}

	@Override
	public void onResume() {
		// 获取症状信息
		Intent intent = getActivity().getIntent();

		String keywordText = "";
		if (intent.hasExtra(ExtraKeys.sexKey)) {
			male = intent.getBooleanExtra(ExtraKeys.sexKey, false);
			if (male) {
				keywordText += getResources().getString(R.string.main_sd_male_str);
			} else {
				keywordText += getResources().getString(R.string.main_sd_female_str);
			}
		}
		if (intent.hasExtra(ExtraKeys.ageKey)) {
			age = intent.getIntExtra(ExtraKeys.ageKey, -1);
		}
		if (intent.hasExtra(ExtraKeys.symptomsKey)) {
			keyword = intent.getStringExtra(ExtraKeys.symptomsKey);
		}
		if (intent.hasExtra(ExtraKeys.symptomsStrKey)) {
			keywordText += intent.getStringExtra(ExtraKeys.symptomsStrKey);
		}
		keywordView.setText(keywordText);

		// Only requests when no page is held, so resuming after a successful load keeps the list,
		// while after a failed first load result stays null and the next resume retries.
		if (result == null) {
			UserInfo ui = UserMgr.getCurrentUser(context);
			showProgress(getActivity(), R.id.vContentBodyView, true);
			api.searchDiseases(ui.accessToken, male, age, keyword, 1, pageSize, new FirstPageCallback(this));
		}

		super.onResume();
	}

	/**
	 * 获取列表项视图Holder
	 * 
	 */
	private class ViewHolder {
		public TextView nameView;
		public TextView descView;
		public RoundProgressBar progressBar;

		public boolean enlarged;
	}

	/**
	 * 
	 * 疾病信息适配器
	 * 
	 */
	class DiseaseAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public DiseaseAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int arg0) {
			// No item object or id is exposed; item clicks look up items by position instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_main_self_check_diseases, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.vName);
				holder.descView = (TextView) convertView.findViewById(R.id.vDesc);
				holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.vProbProgress);
				holder.progressBar.setInterRoundVisiable(false);
				holder.progressBar.setPercentVisiable(true);

				holder.enlarged = false;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The list adds the header itself, so adapter index 0 is the first disease.
			DiseaseItem disease = items.get(index);
			// Probability is a fraction: 0.876 becomes 87.6, truncated to 87 percent.
			int value = Double.valueOf(disease.probability * 100).intValue();

			holder.progressBar.setProgress(value);
			holder.nameView.setText(disease.name);
			holder.descView.setText(disease.desc);

			ViewGroup.LayoutParams lp = holder.progressBar.getLayoutParams();
			float width = holder.progressBar.getRoundWidth();
			// Only the top row gets a ring 1.5 times larger and a visible description; enlarged
			// records whether this recycled view is currently scaled, so scaling is applied once
			// and undone when the view is reused for another row, e.g. width 40 becomes 60, then
			// back to 40.
			if (index == 0) {
				if (!holder.enlarged) {
					holder.enlarged = true;
					// 放大
					width *= 1.5f;
					lp.height *= 1.5f;
					lp.width *= 1.5f;
				}
				holder.descView.setVisibility(View.VISIBLE);
			} else {
				if (holder.enlarged) {
					holder.enlarged = false;

					// 还原
					width /= 1.5f;
					lp.height /= 1.5f;
					lp.width /= 1.5f;
				}
				holder.descView.setVisibility(View.GONE);
			}
			holder.progressBar.setLayoutParams(lp);
			holder.progressBar.setRoundWidth(width);

			return convertView;
		}
	}

	/**
	 * Called from NextPageListener; requests nothing once the last page is held, e.g. currentPage
	 * 3 of totalPage 3.
	 */
	final void loadNextPage() {
		if (result.currentPage < result.totalPage) {
			UserInfo ui = UserMgr.getCurrentUser(context);
			int nextPage = result.currentPage + 1;
			api.searchDiseases(ui.accessToken, male, age, keyword, nextPage, pageSize, new NextPageCallback(this));
		}
	}

}
