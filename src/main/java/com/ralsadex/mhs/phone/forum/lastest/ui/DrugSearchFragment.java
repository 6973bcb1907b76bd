/*
 * Shows a drug search screen: the user types a keyword, doSearch sends page 0 of the search, and
 * scrolling to the end of the list requests the following pages. The package's listener and
 * callback classes read and write its package-private fields directly: topicList, adapter, the
 * list and footer views, and the flags canLoadMore and noMoreData. canLoadMore is cleared while a
 * page request is in flight and set again by the page callback, and noMoreData stops paging once
 * an empty page arrives. Views are bound in onCreateView, and data and listeners in
 * onActivityCreated, which needs rootView for the title.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.forum.lastest.adapter.DrugSearchAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.RefreshListView;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 疗法列表.
 *
 */
public class DrugSearchFragment extends PhoneFragment {

	/** 主板块id. */
	private int plateId;
	private String boardName;
	private ImageView searchButton;// 搜索按钮
	private View rootView;
	RefreshListView resultListView;// 结果列表
	EditText keywordEdit;// 搜索内容
	List<DrugBean> topicList;
	LoadingDialog loadingDialog ;
	DrugSearchAdapter adapter;// 数据适配器
	LinearLayout failLayout;// 无数据情况提示
	View footerView;// 页脚

	/** drug api. */
	private ForumHttpClient searchApi;

	// 加载
	private int pageSize = 10;// 分页条数
	boolean canLoadMore = true;// 当前是否完成数据加载，防止重复加载
	boolean noMoreData = false;// 当前是否加载到最后一页
	private String searchKeyword;// 当前结果对应的关键字

	public static boolean needRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.DRUG_SEARCH;
		rootView = inflater.inflate(R.layout.frg_forum_search_drug, container,
				false);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initData runs before bindListeners and before the base class step; it reads the
		// launching activity's extras, and plateId stays 0 when there are none.
		initData();
		bindListeners();
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		Bundle b = getActivity().getIntent().getExtras();
		if (b != null) {
			plateId = b.getInt("plateId");
			boardName = b.getString("boardName");
		}
		// A board name passed in the extras becomes the title; otherwise a fixed search title is
		// shown.
		if(boardName!=null){
			TitleBarHelper.setTitle(rootView, boardName);
		}
		else{
			TitleBarHelper.setTitle(rootView, "搜索疗法");
		}

		// An empty list is set here so the list is non-null before the first search returns.
		topicList = new ArrayList<DrugBean>();
		searchApi = new ForumHttpClient(getActivity());

	}

	private void bindViews(View parent) {
		keywordEdit = (EditText) parent.findViewById(R.id.searchContentText);
		searchButton = (ImageView) parent.findViewById(R.id.searchImageView);
		failLayout = (LinearLayout) parent.findViewById(R.id.loadingFail);
		resultListView = (RefreshListView) parent.findViewById(R.id.drugListView);
		// The footer is inflated once and reused: the scroll listener adds it while a page loads
		// and the page callback removes it.
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.refresh_list_footer, null);
	}

	private void bindListeners() {
		// 标题栏返回按钮绑定事件
		TitleBarHelper.setBackListener(rootView, new DrugBackClickListener(this));
		// 搜索按钮单击事件
		searchButton
				.setOnClickListener(new DrugSearchClickListener(this));
		// 加载更多监听
		resultListView
				.setOnScrollListener(new LoadMoreScrollListener());
		resultListView.setOnItemClickListener(new DrugItemClickListener(this));
	}

	final void doSearch() {
		hideKeyboard();
		showProgress(getActivity(),R.id.vContentBodyView,false);
		// The keyword is saved so later page requests use the one this search was sent with, even
		// if the box text changes meanwhile; the first request asks for page 0 with pageSize rows.
		searchKeyword = keywordEdit.getText().toString();
		searchApi.searchDrugs(plateId, searchKeyword, 0, pageSize,
				new DrugSearchCallback(this));
	}

	/**
	 * 分页加载滚动事件.
	 *
	 */
	final class LoadMoreScrollListener implements
			android.widget.AbsListView.OnScrollListener {

		/**
		 * Exposes the outer fragment so DrugPageLoadCallback can reach its state through this
		 * listener.
		 */
		final DrugSearchFragment fragment = DrugSearchFragment.this;

		private LoadMoreScrollListener() {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			resultListView.setOnScroll(firstVisibleItem);

			// 加载下一页数据
			int lastIndex = resultListView.getLastVisiblePosition();
			// One is taken off the count before testing whether the last visible row has reached
			// the end; with 11 rows and a last visible position of 10 the test passes with a count
			// of 10.
			totalItemCount--;
			if (totalItemCount > 0 && lastIndex >= totalItemCount) {
				int size = totalItemCount;
				int ps = 0;
				// Page arithmetic: a count of 10 gives ps 0 and curPage 1, a count of 15 gives ps
				// 1 and curPage 2, and a count of 20 gives ps 1 and curPage 2.
				if (size % pageSize == 0) {
					ps = size / pageSize - 1;
				} else {
					ps = size / pageSize;
				}
				int curPage = ps + 1;
				// 加载下一页数据
				if (!noMoreData && canLoadMore) {
					canLoadMore = false;// 加载过程中不能加载下一个数据
					resultListView.addFooterView(footerView);
					searchApi.searchDrugs(plateId,
							searchKeyword, curPage, pageSize,
							new DrugPageLoadCallback(this));
				}
			}
		}
	}

}
