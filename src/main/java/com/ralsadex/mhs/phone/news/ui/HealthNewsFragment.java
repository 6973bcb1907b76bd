/*
 * Shows health news as up to five category pages in a ViewPager, with a tab strip and a sliding
 * cursor line above it. onActivityCreated creates the HTTP client and five empty per-page lists,
 * then requests the categories; CategoryListCallback then builds the cursor, tabs, pages and list
 * listeners. Each page loads its first batch only the first time it becomes current, and its own
 * callback writes into newsLists and newsAdapters at the same index. All per-page lists and arrays
 * are indexed by pager position, and every news request uses catCode, the code of the current
 * category.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.NewsHttpClient;
import com.ralsadex.mhs.phone.http.bean.news.NewsCategory;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;
import com.ralsadex.mhs.phone.http.bean.news.NewsType;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.news.adapter.NewsListAdapter;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.RefreshListView;
import com.ralsadex.mhs.phone.view.loading.ListLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Health news screen, one page per news category.
 */
public class HealthNewsFragment extends PhoneFragment {

	/**
	 * Static, so it is shared by every instance of this fragment. NewsItemClickListener records
	 * each clicked non-advertisement id here with false.
	 */
	public static Map<Long, Boolean> newsReadFlags = new HashMap<Long, Boolean>();

	private View rootView;
	/**
	 * One refreshable list per category, created in setupViewPager. It is null until categories
	 * arrive, so list code must run after that.
	 */
	List<RefreshListView> listViews;
	private ViewPager viewPager;
	private List<View> pageViews;

	LinearLayout catsLayout;
	private LinearLayout catsTextLayout;
	private List<TextView> catTextViews;

	List<NewsCategory> categories;// 新闻频道类型列表

	private View cursorView;// 选中频道的指示线
	private int cursorWidth = 0;
	private int screenWidth;// 屏幕宽度

	private NewsHttpClient httpClient;

	/**
	 * Read by the scroll listener and loadMoreNews, and captured by CatNewsRefreshCallback.
	 * onPageSelected updates it only after choosing the cursor animation from its old value.
	 */
	int currentPage = 0;// 当前页
	/**
	 * These arrays have five slots, matching the five-category cap. loadedFlags limits each page's
	 * first load to one request. canLoadMore is cleared when an older-items request starts, and
	 * noMoreData is set when a first load returns nothing.
	 */
	private boolean[] loadedFlags = new boolean[]{false, false, false, false, false};// 是否加载过
	boolean[] canLoadMore = new boolean[]{true, true, true, true, true};// 是否能加载更多
	boolean[] noMoreData = new boolean[]{false, false, false, false, false};// 是否已无更多数据
	/**
	 * Set to the first category's code in setupViewPager and to the newly selected category in
	 * onPageSelected.
	 */
	private String catCode;
	/**
	 * Stays 0 until categories load, and is never above 5.
	 */
	int catCount = 0;

	/**
	 * Filled with five nulls in initData because LinkedList.set throws for an index past the end,
	 * and the first-load callbacks set slots 0 to 3 by index.
	 */
	LinkedList<NewsListAdapter> newsAdapters;
	List<LinkedList<NewsItem>> newsLists;

	/**
	 * A single footer inflated once and added to the current page's list when an older-items
	 * request starts.
	 */
	View footerView;
	List<View> loadingViews;
	private int selectedCat = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.HEALTH_NEWS;
		rootView = inflater.inflate(R.layout.frg_news_health_news, container, false);

		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must run before loadData: the categories request uses httpClient, and later callbacks
		// index into newsLists and newsAdapters.
		initData();

		TitleBarHelper.setBackListener(rootView, new FinishClickListener(this));
		loadData();
	}

	/**
	 * load the news categories
	 */
	private void loadData() {
		loadCategories();
	}

	private void loadCategories() {
		showProgress(getActivity(), R.id.vContentBody, true);
		httpClient.getNewsCategories(new CategoryListCallback(this));
	}

	/**
	 * binding view components
	 *
	 * @param view Fragment view
	 */
	private void bindViews(View view) {
		footerView = getActivity().getLayoutInflater().inflate(R.layout.refresh_list_footer, null);
		catsLayout = (LinearLayout) view.findViewById(R.id.newsCatsLayout);
		catsTextLayout = (LinearLayout) view.findViewById(R.id.catsTextLayout);

		// Uses the rootView field rather than the parameter; onCreateView assigns it before
		// calling bindViews.
		cursorView = rootView.findViewById(R.id.cursorView);
	}

	private void initData() {
		TitleBarHelper.setTitle(rootView, R.string.news_health_news);
		httpClient = new NewsHttpClient(getActivity());
		newsLists = new ArrayList<LinkedList<NewsItem>>();
		newsAdapters = new LinkedList<NewsListAdapter>();
		for (int i = 0; i < 5; i++) {
			newsLists.add(new LinkedList<NewsItem>());
			newsAdapters.add(null);
		}
	}

	/**
	 * Each page gets an item-click listener bound to its own index. Its refresh listener calls
	 * loadMoreNews, which always acts on currentPage.
	 */
	final void bindListListeners() {
		for (int i = 0; i < catCount; i++) {
			listViews.get(i).setOnScrollListener(new LoadMoreScrollListener());
			listViews.get(i).setonRefreshListener(new LoadMoreRefreshListener(this));
			listViews.get(i).setOnItemClickListener(new NewsItemClickListener(this, i));
		}
	}

	/**
	 * 根据屏幕宽度修改选择频道的宽度
	 */
	final void setupCursor() {
		Point size = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		screenWidth = size.x;
		// The cursor is one fifth of the screen wide whatever catCount is; a 1080 px screen gives
		// 216 px per tab slot.
		cursorWidth = screenWidth / 5;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = screenWidth / 5;
		params.height = dpToPx(2f);
		cursorView.setLayoutParams(params);
	}

	private int dpToPx(float dp) {
		float scale = getActivity().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 2 dp at density 2.625 gives
		// 5.25 + 0.5 = 5.75, so 5 px.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 配置新闻频道
	 */
	final void buildCategoryTabs() {
		catTextViews = new ArrayList<TextView>();
		for (int i = 0; i < catCount; i++) {
			LinearLayout parent = (LinearLayout) LayoutInflater.from(getActivity())
			        .inflate(R.layout.item_news_cat, null);
			TextView textView = (TextView) parent.findViewById(R.id.newsTypeTv);
			// Detaches the TextView from its inflated parent, since Android refuses to add a view
			// that already has a parent to catsTextLayout.
			parent.removeAllViews();
			textView.setText(categories.get(i).name);
			textView.setOnClickListener(new CategoryTabClickListener(i));
			catsTextLayout.addView(textView);
			catTextViews.add(textView);
		}
		// Colours the new tabs at once, giving selectedCat the theme colour.
		bindView2();
	}

	final void setupViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
		pageViews = new ArrayList<View>();
		listViews = new ArrayList<RefreshListView>();
		loadingViews = new ArrayList<View>();
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Fills three parallel lists, so index i in pageViews, listViews and loadingViews always
		// belongs to category i.
		for (int i = 0; i < catCount; i++) {
			View view = inflater.inflate(R.layout.view_news_list, null);
			pageViews.add(view);
			listViews.add((RefreshListView) view.findViewById(R.id.newsList));
			loadingViews.add(ListLoadingView.attach((ViewGroup) view));
		}

		// The page-change listener is attached only after setCurrentItem(0), so it never sees the
		// first page; the first category's code is set here instead.
		catCode = categories.get(0).code;
		viewPager.setAdapter(new NewsPagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new CategoryPageChangeListener());
	}

	/**
	 * Load the first category news
	 */
	private void loadFirstCatNews() {
		// Each loader requests the latest items for catCode, starting from id 0, and differs only
		// in its callback. The callback fixes which page index receives the data.
		httpClient.getNewsList(NewsType.LATEST, catCode, 0, new FirstCatNewsCallback(this));
	}

	/**
	 * Load the second category news
	 */
	private void loadSecondCatNews() {
		httpClient.getNewsList(NewsType.LATEST, catCode, 0, new SecondCatNewsCallback(this));
	}

	/**
	 * Load the third category news
	 */
	private void loadThirdCatNews() {
		httpClient.getNewsList(NewsType.LATEST, catCode, 0, new ThirdCatNewsCallback(this));
	}

	/**
	 * Load the fourth category news
	 */
	private void loadFourthCatNews() {
		httpClient.getNewsList(NewsType.LATEST, catCode, 0, new FourthCatNewsCallback(this));
	}

	/**
	 * Load the fifth category news
	 */
	private void loadFifthCatNews() {
		httpClient.getNewsList(NewsType.LATEST, catCode, 0, new NewsListCallback(this));
	}

	/**
	 * refresh the news list
	 */
	final void loadMoreNews() {
		// An empty list has no anchor id, so the refresh spinner is closed with no request.
		if ((newsLists.get(currentPage) == null) || (newsLists.get(currentPage).size() < 1)) {
			listViews.get(currentPage).onRefreshComplete();
			return;
		}
		long newsId = newsLists.get(currentPage).getFirst().id;
		// A pinned ad on top is skipped as the anchor: for [ad 90, 57, 56] the request asks for
		// items newer than 57. A lone ad ends the refresh with no request.
		if (newsLists.get(currentPage).getFirst().isAdvertisement == 1) {/*这是第一条是置顶广告属性*/
			if (newsLists.get(currentPage).size() < 2) {
				listViews.get(currentPage).onRefreshComplete();
				return;
			}
			newsId = newsLists.get(currentPage).get(1).id;
		}
		httpClient.getNewsList(NewsType.NEWER, catCode, newsId, new CatNewsRefreshCallback(this));
	}

	/**
	 * 选这个新闻类型
	 *
	 * @param position 选中项所在的位置
	 */
	private void selectCategory(int position) {
		for (int i = 0; i < catCount; i++) {
			catTextViews.get(i).setTextColor(getResources().getColor(R.color.gray_87));
		}
		selectedCat = position;
		// Falls back to the title_bar_bg colour resource when the theme gives no colour.
		int color = ThemeManager.getThemeColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
		catTextViews.get(position).setTextColor(color);
	}

	@Override
	public void bindView2() {
		ThemeManager manager = ThemeManager.getInstance(context);
		int color = manager.getColor(context, "title_bar_bg");
		cursorView.setBackgroundColor(color);
		// catTextViews is still null before the categories arrive, because this can run from the
		// theme before tabs are built.
		if (catTextViews != null) {
			for (int i = 0; i < catTextViews.size(); i++) {
				TextView tv = catTextViews.get(i);
				if (selectedCat == i) {
					tv.setTextColor(color);
				} else {
					tv.setTextColor(getResources().getColor(R.color.gray_87));
				}
			}
		}
		super.bindView2();
	}

	/******************************** 监听类 **********************************/
	public class CategoryTabClickListener implements View.OnClickListener {
		private int position = 0;

		public CategoryTabClickListener(int pos) {
			position = pos;
		}

		// 点击频道切换当前页
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Serves the fixed list of page views. instantiateItem adds the view itself and returns it as
	 * the page key, so isViewFromObject is a plain identity check.
	 */
	public class NewsPagerAdapter extends PagerAdapter {
		public List<View> views;

		public NewsPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView(views.get(arg1));			
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager)arg0).addView(views.get(arg1),0);
            return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			// ViewPager calls this for the current page after layout, which is the only way page
			// 0's first load starts, since onPageSelected does not fire for it. loadedFlags keeps
			// it to one request.
			if ( !loadedFlags[0]) {
				loadingViews.get(0).setVisibility(View.VISIBLE);
				listViews.get(0).setVisibility(View.GONE);
				loadFirstCatNews();
				loadedFlags[0] = true;
			}
			if (position == 0) {
				selectCategory(0);
			}
		}
		
	}

	final class LoadMoreScrollListener implements AbsListView.OnScrollListener {

		final HealthNewsFragment fragment = HealthNewsFragment.this;

		private LoadMoreScrollListener() {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			RefreshListView list = (RefreshListView) view;
			list.setOnScroll(firstVisibleItem);
			// Other pages' lists still get their scroll offset, but only the current page can
			// trigger loading.
			if (list != listViews.get(currentPage)) {
				return;
			}
			int i = list.getLastVisiblePosition();
			int threashold = totalItemCount - 2;
			// Fires when the last visible position is two before the total. With 22 rows,
			// scrolling until position 20 is the last visible one sends the request. threshold > 0
			// keeps lists of two rows or fewer from triggering.
			if (threashold > 0 && i == threashold) {
				if (!noMoreData[currentPage] && canLoadMore[currentPage]) {
					// Cleared before the request so further scroll events on the same rows send no
					// duplicate; the request asks for items older than the last item's id.
					canLoadMore[currentPage] = false;
					listViews.get(currentPage).addFooterView(footerView);
					httpClient.getNewsList(NewsType.OLDER, catCode,
					        newsLists.get(currentPage).getLast().id, new NewsMoreCallback(this));
				}
			}
		}
	}

	public class CategoryPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once when setupViewPager creates the listener, after setupCursor has set
		 * cursorWidth. With a 1080 px screen these are 216, 432, 648 and 864.
		 */
		int one = cursorWidth;
		int two = one * 2;
		int three = one * 3;
		int four = one * 4;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			catCode = categories.get(arg0).code;
			selectCategory(arg0);

			// Each case slides the cursor from the old page's offset to the new one. Going from
			// page 1 to page 3 on a 1080 px screen animates from 216 to 648; reselecting the same
			// page leaves the animation null.
			switch (arg0) {
			case 0:
				if (currentPage == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				} else if (currentPage == 4) {
					animation = new TranslateAnimation(four, 0, 0, 0);
				}
				if ( !loadedFlags[0]) {
					loadingViews.get(0).setVisibility(View.VISIBLE);
					listViews.get(0).setVisibility(View.GONE);
					loadFirstCatNews();
					loadedFlags[0] = true;
				}
				break;
			case 1:
				if (currentPage == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				} else if (currentPage == 4) {
					animation = new TranslateAnimation(four, one, 0, 0);
				}
				if ( !loadedFlags[1]) {
					loadingViews.get(1).setVisibility(View.VISIBLE);
					listViews.get(1).setVisibility(View.GONE);
					loadSecondCatNews();
					loadedFlags[1] = true;
				}
				break;
			case 2:
				if (currentPage == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				} else if (currentPage == 4) {
					animation = new TranslateAnimation(four, two, 0, 0);
				}
				if ( !loadedFlags[2]) {
					loadingViews.get(2).setVisibility(View.VISIBLE);
					listViews.get(2).setVisibility(View.GONE);
					loadThirdCatNews();
					loadedFlags[2] = true;
				}
				break;
			case 3:
				if (currentPage == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				} else if (currentPage == 4) {
					animation = new TranslateAnimation(four, three, 0, 0);
				}
				if ( !loadedFlags[3]) {
					loadingViews.get(3).setVisibility(View.VISIBLE);
					listViews.get(3).setVisibility(View.GONE);
					loadFourthCatNews();
					loadedFlags[3] = true;
				}
				break;
			case 4:
				if (currentPage == 0) {
					animation = new TranslateAnimation(0, four, 0, 0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(one, four, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(two, four, 0, 0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(three, four, 0, 0);
				}
				if ( !loadedFlags[4]) {
					loadingViews.get(4).setVisibility(View.VISIBLE);
					listViews.get(4).setVisibility(View.GONE);
					loadFifthCatNews();
					loadedFlags[4] = true;
				}
				break;
			}
			// Updated only after the switch, because every case reads the previous page.
			currentPage = arg0;
			if (animation != null) {
				// Fill-after keeps the cursor drawn at the end offset, since the animation does
				// not move its layout position.
				animation.setFillAfter(true);
				animation.setDuration(100);
				cursorView.startAnimation(animation);
			}
		}
	}
}
