/*
 * Shows a forum topic search screen that sends page 1 of a keyword search and loads the following
 * pages as the list is scrolled to its end. onCreateView binds the views and reads the plate id,
 * and onActivityCreated attaches the listeners. The package's helpers share its fields:
 * TopicSearchCallback replaces topicList and adapter, TopicPageLoadCallback appends and reopens
 * canLoadMore, and the item listener reads topicList. canLoadMore is off while a page request is
 * in flight, noMoreData ends paging, and the static needRefresh flag, when set, hides the results
 * the next time the fragment resumes.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.forum.lastest.adapter.TopicAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.stats.EventLogger;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主题.
 * 
 * 
 */
public class TopicSearchFragment extends PhoneFragment {

	private View rootView;
	private TextView keywordText; // 关键字
	private ImageView searchButton; // 搜索按钮
	private ForumHttpClient topicApi; // 论坛API
	private int plateId; // 主板块ID
	private UserInfo currentUser;
	RefreshListView resultListView; // 结果列表
	TopicAdapter adapter; // 数据适配器
	LinearLayout failLayout; // 无数据情况提示
	private ForumTopic selectedTopic; // 选中的主题
	View footerView;
	List<ForumTopic> topicList;
	public static boolean needRefresh = false;
	// 加载
	int pageSize = 10; // 分页条数
	boolean canLoadMore = true; // 当前是否完成数据加载，防止重复加载
	boolean noMoreData = false; // 当前是否加载到最后一页
	private String searchKeyword; // 当前结果对应的关键字

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.TOPIC_SEARCH;

		rootView = inflater.inflate(R.layout.frg_forum_search_topic_list,
				container, false);

		bindViews(rootView);

		Bundle b = getActivity().getIntent().getExtras();
		if (b != null) {

			// plateId stays 0 when the intent has no extras; it is sent with every search request.
			plateId = b.getInt("plate_id");
		}

		// An empty list is set here so the list is non-null before the first search returns.
		topicList = new ArrayList<ForumTopic>();

		TitleBarHelper.setTitleRes(rootView, R.string.forum_search_topic_title);

		topicApi = new ForumHttpClient(getActivity());
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		bindListeners();
		super.onActivityCreated(savedInstanceState);
	}

	private void bindViews(View parent) {
		failLayout = (LinearLayout) parent.findViewById(R.id.loadingFail);
		resultListView = (RefreshListView) parent
				.findViewById(R.id.hospitalListView);
		// The footer is inflated once; the scroll listener adds it while a page loads and the page
		// callback removes it.
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.refresh_list_footer, null);

		keywordText = (TextView) parent.findViewById(R.id.vSearchText);
		searchButton = (ImageView) parent.findViewById(R.id.imageView1);
	}

	private void bindListeners() {
		// 标题栏返回按钮绑定事件
		TitleBarHelper.setBackListener(rootView, new TopicBackClickListener(this));
		searchButton.setOnClickListener(new TopicSearchClickListener(this));
		// 加载更多监听
		resultListView.setOnScrollListener(new TopicScrollListener());
		resultListView.setOnItemClickListener(new TopicItemClickListener(this));
	}

	final void doSearch() {
		if (this.checkKeyword()) {
			// Old results are cleared from the view and noMoreData reset before the new request,
			// so paging can start again for the new keyword; canLoadMore is reopened only when
			// results arrive.
			resultListView.setAdapter(null);
			failLayout.setVisibility(View.GONE);
			noMoreData = false;
			loadTopics(keywordText.getText().toString());
			// 发送搜索统计事件
			EventLogger.getInstance(context).logSearch(pageName,
					keywordText.getText().toString());
		}
	}

	/**
	 * 按关键字搜索主题.
	 * 
	 * @param keyword
	 *            关键字.
	 */
	private void loadTopics(String keyword) {

		// The keyword is stored so page requests keep using it; the first request asks for page 1.
		hideKeyboard();// 隐藏键盘
		searchKeyword = keyword;
		showProgress(getActivity(), R.id.vContentBodyView, false);
		topicApi.searchTopics(keyword, plateId, 1, pageSize,
				new TopicSearchCallback(this, keyword));
	}

	@Override
	public void onResume() {
		super.onResume();

		// 是否需要刷新
		if (needRefresh) {
			// The flag is cleared as it is read, so one set causes one reset: both the results and
			// the no-data views stay hidden until the next search.
			needRefresh = false;
			failLayout.setVisibility(View.GONE);
			resultListView.setVisibility(View.GONE);
		}

	}

	/**
	 * 校验表单内容
	 */
	protected boolean checkKeyword() {
		boolean can = true;
		// An empty keyword shows a tip toast and blocks the search.
		if (StringUtils.isEmpty(keywordText.getText().toString())) {
			ToastUtils.showToast(getActivity(),
					getString(R.string.forum_write_reply_tip));
			can = false;
		}
		return can;
	}

	/**
	 * 分页加载滚动事件.
	 * 
	 */
	final class TopicScrollListener implements android.widget.AbsListView.OnScrollListener {

		/**
		 * Exposes the outer fragment so TopicPageLoadCallback can reach its state through this
		 * listener.
		 */
		final TopicSearchFragment fragment = TopicSearchFragment.this;

		private TopicScrollListener() {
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
			// the end.
			totalItemCount--;
			if (totalItemCount > 0 && lastIndex >= totalItemCount) {
				int size = totalItemCount;
				int ps = 0;
				// Page arithmetic: a count of 10 gives ps 1 and curPage 2, which follows page 1 of
				// the first search; a count of 15 gives ps 2 and curPage 3.
				if (size % pageSize == 0) {
					ps = size / pageSize;
				} else {
					ps = size / pageSize + 1;
				}
				int curPage = ps + 1;
				// 加载下一页数据
				if (!noMoreData && canLoadMore) {
					// Loading is closed and the footer shown before the request, so repeated
					// scroll events send nothing while it runs; TopicPageLoadCallback reopens it.
					canLoadMore = false;// 加载过程中不能加载下一个数据
					resultListView.addFooterView(footerView);
					topicApi.searchTopics(searchKeyword,
							plateId, curPage, pageSize, new TopicPageLoadCallback(this));
				}
			}
		}
	}

}
