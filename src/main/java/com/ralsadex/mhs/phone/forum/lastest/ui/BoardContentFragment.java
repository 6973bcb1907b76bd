/*
 * Shows one forum board as four swipeable tabs under a title bar, with a cursor bar that slides
 * beneath the selected tab label. Tab 0 hosts a separate topic fragment in topicBody. Tabs 1 to 3
 * each hold a RefreshListView with a search header, a loading view and a failure view, and fetch
 * their first page through ForumHttpClient when first selected. Scroll listeners request further
 * pages once the last row shows. Callback classes write results back into the package-visible
 * lists, adapters and flags, so onCreateView and onActivityCreated must build every view before
 * any listener or callback runs.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.res.Resources;
import android.graphics.Matrix;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig.PageIds;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.forum.lastest.adapter.CureAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.adapter.DoctorBusinessAdapter;
import com.ralsadex.mhs.phone.user.adapter.FavoriteDoctorAdapter;
import com.ralsadex.mhs.phone.user.adapter.FavoriteDrugAdapter;
import com.ralsadex.mhs.phone.view.RefreshListView;
import com.ralsadex.mhs.phone.view.loading.ListLoadingView;

import java.util.ArrayList;
import java.util.List;

public class BoardContentFragment extends PhoneFragment {

	private ViewPager viewPager;
	private List<View> pageViews;

	/**
	 * tab索引
	 */
	private TextView tabView1;
	private TextView tabView2;
	private TextView tabView3;
	private TextView tabView4;
	/**
	 * 游标view
	 */
	private View cursorView;
	/**
	 * 游标偏移量
	 */
	private int tabWidth = 0;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 当前tab下标0,1,2,3
	 */
	private int currentTab = 0;
	
	/**
	 * One loading footer per list, indexed by tab (index 0 unused): a view can sit in one list only.
	 */
	View[] footerViews = new View[4];
	
	// 是否重新加载数据
	public static boolean needsRefresh = false;
	
	/**
	 * Set true once a tab's first load starts, or for tab 0 once its fragment is added; the
	 * page-change listener checks it so revisiting a tab does not reload it.
	 */
	private boolean[] loadedTabs = new boolean[] {false, false, false, false};
	/**
	 * Per-tab gate for the load-more request: a scroll listener clears its entry just before
	 * requesting, and further scroll events skip loading until it is true again; only indices 1 to
	 * 3 are read.
	 */
	boolean[] hasMorePages = new boolean[] {true, true, true, true};
	/**
	 * True marks a tab with no further pages, which stops its scroll listener from requesting
	 * more; each first-page load resets its entry to false.
	 */
	boolean[] noMoreDataTabs = new boolean[] {false, false, false, false};
	
	private int pageSize = 10;
	/**
	 * Filter sent with first-page cure requests: loadTopics sets 0, and loadSecondTopics sets 1
	 * for plate 34; the scroll listeners pass literal filters instead of reading this field.
	 */
	int filterType = 0;
	
	private View rootView;
	List<View> tabContainers;
	
	/**
	 * Like tabContainers and loadingFailViews, this list holds null at index 0, so a list index
	 * equals its tab index; tab 0 has no list.
	 */
	List<RefreshListView> listViews;
	List<LinearLayout> loadingFailViews;
	
	/**
	 * Unlike listViews, this list is indexed from 0 for tabs 1 to 3: get(0) is the button in tab
	 * 1's search header.
	 */
	private List<Button> searchButtons;
	
	private ForumHttpClient httpClient;
	private FavoriteDoctorAdapter userInfoHelper;
	
	/**
	 * Each tab's current data, replaced wholesale by the first-page callbacks; secondTopics is
	 * filled only for plate 34 and localTopics for any other plate.
	 */
	List<CureBean> firstTopics;
	List<CureBean> secondTopics;
	List<DoctorInfo> searchResults;
	List<DrugBean> localTopics;
	
	CureAdapter topicAdapter;
	DoctorBusinessAdapter searchAdapter;
	FavoriteDrugAdapter localTopicAdapter;
	
	/**
	 * Read from the activity's intent extras; plateId stays 0 and plateName stays null when the
	 * intent carries no extras.
	 */
	int plateId;
	String plateName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = PageIds.BOARD_CONTENT;
		
		rootView = inflater.inflate(R.layout.frg_board_content, container, false);

		// Inflated here so the footers exist before any scroll listener tries to attach one.
		initFooter();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: initArguments sets plateId and plateName, which initTabs reads;
		// initCursor sets tabWidth, which TabPageChangeListener copies when initViewPager creates
		// it; bindListeners needs the lists and buttons that initViewPager builds.
		initArguments();
		initCursor();
		initTabs();
		initViewPager();
		bindListeners();
		
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 初始化loading footer信息
	 */
	private void initFooter(){
		// Starts at 1 because tab 0 has no list, so footerViews[0] stays null.
		for (int i = 1; i < footerViews.length; i++) {
			footerViews[i] = getActivity().getLayoutInflater().inflate(R.layout.refresh_list_footer, null);
		}
	}
	
	private void initArguments(){
		// Reads the hosting activity's intent, not the fragment's own arguments.
		Bundle bundle = getActivity().getIntent().getExtras();
		if(bundle != null){
			// Bundle.getInt returns 0 when the key is absent.
			plateId = bundle.getInt("id");
			plateName = bundle.getString("name");
		}
		
		// The title falls back to a fixed default when no name was passed.
		if(plateName != null)
			TitleBarHelper.setTitle(rootView, plateName);
		else {
			TitleBarHelper.setTitle(rootView, "版块专区");
		}
		
		httpClient = new ForumHttpClient(getActivity());
		
		firstTopics = new ArrayList<CureBean>();
		searchResults = new ArrayList<DoctorInfo>();
		localTopics = new ArrayList<DrugBean>();
	}
	
	private void bindListeners(){
		TitleBarHelper.setBackListener(rootView, new BackClickListener(this));
		TitleBarHelper.setRightButton(rootView, R.drawable.icon_write, new NicknameCheckClickListener2(this));
		
		// searchButtons is offset by one: button 0 belongs to tab 1, button 1 to tab 2 and button
		// 2 to tab 3.
		searchButtons.get(0).setOnClickListener(new ReplyClickListener(this));
		searchButtons.get(1).setOnClickListener(new ConditionalReplyClickListener(this));
		searchButtons.get(2).setOnClickListener(new FavoriteClickListener2(this));
		
		// Only tab 1's list gets a refresh listener; tabs 2 and 3 get scroll and item listeners
		// only.
		listViews.get(1).setonRefreshListener(new RefreshListener(this));
		listViews.get(1).setOnScrollListener(new FirstListScrollListener());
		listViews.get(1).setOnItemClickListener(new CommentItemClickListener(this));
		
		listViews.get(2).setOnScrollListener(new SecondListScrollListener());
		listViews.get(2).setOnItemClickListener(new ItemClickListener(this));
		
		listViews.get(3).setOnScrollListener(new ThirdListScrollListener());
		listViews.get(3).setOnItemClickListener(new DoctorItemClickListener(this));
	}
	
	/**
	 * Requests board info for the current plate; BoardInfoCallback receives only a status from it.
	 */
	final void loadBoardInfo() {
		httpClient.getBoardInfo(plateId, new BoardInfoCallback(this));
	}
	
	private void initTabs() {
		tabView1 = (TextView) rootView.findViewById(R.id.newsTypeTv1);
		tabView2 = (TextView) rootView.findViewById(R.id.newsTypeTv2);
		tabView3 = (TextView) rootView.findViewById(R.id.newsTypeTv3);
		tabView4 = (TextView) rootView.findViewById(R.id.newsTypeTv4);
		// Each listener's index is the pager position, so a click only moves the pager and
		// onPageSelected does the loading, animation and recoloring.
		tabView1.setOnClickListener(new TabClickListener(0));
		tabView2.setOnClickListener(new TabClickListener(1));
		tabView3.setOnClickListener(new TabClickListener(2));
		tabView4.setOnClickListener(new TabClickListener(3));
		
		// Boards other than the three named ones get alternative labels for tabs 2 and 3; a null
		// plateName keeps the layout's labels.
		if(plateName != null && !plateName.equals("高血压专区") && !plateName.equals("糖尿病专区") && !plateName.equals("心脑血管专区")){
			tabView2.setText("常用攻略");
			tabView3.setText("常用物品");
		}
		
		// Applied after the name check, so plate 34 overrides those labels and also relabels tab
		// 1; tab 4 keeps its layout label in every case.
		if(plateId == 34){
			tabView1.setText("减肥日记");
			tabView2.setText("瘦身秘诀");
			tabView3.setText("减肥食谱");
		}
	}
	
	/**
	 * 初始化游标
	 */
	private void initCursor(){
		cursorView = rootView.findViewById(R.id.cursorView);
		// 获得游标宽度
		Point point = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(point);
		// Only the width is used: on a 1080 px screen tabWidth is 270, and tab k's cursor offset
		// is k times 270; integer division makes 1081 px give 270 as well.
		screenWidth = point.x;
		
		tabWidth = screenWidth / 4;// 游标每次滑向的距离
		Matrix cursorMatrix = new Matrix();
		cursorMatrix.postTranslate(tabWidth, 0);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The cursor is one tab wide and 2 dp high; only the TranslateAnimation in onPageSelected
		// moves it sideways.
		layoutParams.width = screenWidth / 4;
		layoutParams.height = dpToPx(2);
		cursorView.setLayoutParams(layoutParams);
	}
	
	/**
	 * Adds 0.5 before truncating, which rounds to the nearest pixel: 2 dp at density 1.5 gives 3.0
	 * + 0.5 = 3.5, cast to 3, while at density 1.75 it gives 3.5 + 0.5 = 4.
	 */
	private int dpToPx(float dp) {
		float density = getActivity().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager(){
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
		pageViews = new ArrayList<View>();
		
		// 获取LayoutInflater对象用于加载布局
		LayoutInflater inflater = getActivity().getLayoutInflater();
		listViews = new ArrayList<RefreshListView>();
		
		tabContainers = new ArrayList<View>();
		loadingFailViews = new ArrayList<LinearLayout>();
		searchButtons = new ArrayList<Button>();
		
		// Tab 0 uses its own layout; tabs 1 to 3 inflate the same list layout, so each lookup
		// below is made on its own tab view to reach that tab's copy.
		View tab1 = inflater.inflate(R.layout.view_forum_board_content_topic_item, null);
		View tab2 = inflater.inflate(R.layout.view_forum_board_content, null);
		View tab3 = inflater.inflate(R.layout.view_forum_board_content, null);
		View tab4 = inflater.inflate(R.layout.view_forum_board_content, null);
		pageViews.add(tab1);
		pageViews.add(tab2);
		pageViews.add(tab3);
		pageViews.add(tab4);
		
		// list views (only except the first one)
		listViews.add(null);
		listViews.add((RefreshListView) tab2.findViewById(R.id.boardContentList));
		listViews.add((RefreshListView) tab3.findViewById(R.id.boardContentList));
		listViews.add((RefreshListView) tab4.findViewById(R.id.boardContentList));
		
		// search headers
		View search2 = inflater.inflate(R.layout.view_forum_board_content_search, null);
		View search3 = inflater.inflate(R.layout.view_forum_board_content_search, null);
		View search4 = inflater.inflate(R.layout.view_forum_board_content_search, null);
		
		// search buttons
		searchButtons.add((Button) search2.findViewById(R.id.searchContentBtn));
		searchButtons.add((Button) search3.findViewById(R.id.searchContentBtn));
		searchButtons.add((Button) search4.findViewById(R.id.searchContentBtn));
		
		// loading view
		tabContainers.add(null);
		// Each loading view is made visible by onPageSelected before a first load and hidden again
		// by that tab's first-page callback.
		tabContainers.add(ListLoadingView.create((ViewGroup) tab2));
		tabContainers.add(ListLoadingView.create((ViewGroup) tab3));
		tabContainers.add(ListLoadingView.create((ViewGroup) tab4));

		// loading fail view
		loadingFailViews.add(null);
		loadingFailViews.add((LinearLayout) tab2.findViewById(R.id.loadingFail));
		loadingFailViews.add((LinearLayout) tab3.findViewById(R.id.loadingFail));
		loadingFailViews.add((LinearLayout) tab4.findViewById(R.id.loadingFail));
		
		// set first view
		searchButtons.get(0).setHint(getString(R.string.forum_article_title));
		listViews.get(1).addHeaderView(search2);
		
		// set second view
		searchButtons.get(1).setHint(getString(R.string.forum_drug_name));
		listViews.get(2).addHeaderView(search3);
		
		// set third view
		searchButtons.get(2).setHint(getString(R.string.main_appraise_doctor_doctor));
		listViews.get(3).addHeaderView(search4);
		
		// The adapter receives all four page views up front and keeps them, so swiping away and
		// back reattaches the same views with their loaded data.
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(pageViews);
		// 设置适配器
		viewPager.setAdapter(pagerAdapter);
		// 设置默认显示第一个view
		viewPager.setCurrentItem(0);
		// Attached after setCurrentItem(0), so no selection callback fires for the initial page;
		// TabPagerAdapter.setPrimaryItem adds tab 0's fragment instead.
		viewPager.setOnPageChangeListener(new TabPageChangeListener());
	}
	
	/**
	 * Paints the current tab label in the theme's title_bar_bg color, falling back to the resource
	 * color, and grays the other three; the title bar's right button shows only on tab 0, and a
	 * currentTab outside 0 to 3 changes nothing.
	 */
	private void updateTabColors() {
		Resources resources = getResources();
		int mainColor = ThemeManager.getThemeColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
		switch(currentTab) {
		case 0:
			tabView1.setTextColor(mainColor);
			tabView2.setTextColor(resources.getColor(R.color.gray_87));
			tabView3.setTextColor(resources.getColor(R.color.gray_87));
			tabView4.setTextColor(resources.getColor(R.color.gray_87));
			TitleBarHelper.setRightVisibility(getActivity(), View.VISIBLE);
			break;
		case 1:
			tabView2.setTextColor(mainColor);
			tabView1.setTextColor(resources.getColor(R.color.gray_87));
			tabView3.setTextColor(resources.getColor(R.color.gray_87));
			tabView4.setTextColor(resources.getColor(R.color.gray_87));
			TitleBarHelper.setRightVisibility(getActivity(), View.GONE);
			break;
		case 2:
			tabView3.setTextColor(mainColor);
			tabView1.setTextColor(resources.getColor(R.color.gray_87));
			tabView2.setTextColor(resources.getColor(R.color.gray_87));
			tabView4.setTextColor(resources.getColor(R.color.gray_87));
			TitleBarHelper.setRightVisibility(getActivity(), View.GONE);
			break;
		case 3:
			tabView4.setTextColor(mainColor);
			tabView1.setTextColor(resources.getColor(R.color.gray_87));
			tabView2.setTextColor(resources.getColor(R.color.gray_87));
			tabView3.setTextColor(resources.getColor(R.color.gray_87));
			TitleBarHelper.setRightVisibility(getActivity(), View.GONE);
			break;
		}
	}
	
	/**
	 * Requests page 0 of tab 1 with filter 0; onResume also calls it when needsRefresh is set, so
	 * it clears the no-more-data mark and hides the failure view before the new results arrive.
	 */
	final void loadTopics() {
		loadedTabs[1] = true;
		noMoreDataTabs[1] = false;
		
		loadingFailViews.get(1).setVisibility(View.GONE);
		
		filterType = 0;
		httpClient.getCures(plateId, 0, pageSize, filterType, new FirstTopicLoadCallback(this));
		
	}
	
	/**
	 * Tab 2 shows cures with filter 1 for plate 34 and the drug list for any other plate; the
	 * branch also picks which callback fills the list.
	 */
	private void loadSecondTopics() {
		loadedTabs[2] = true;
		noMoreDataTabs[2] = false;
		
		loadingFailViews.get(2).setVisibility(View.GONE);
		
		if (plateId == 34) {		//减肥专区
			filterType = 1;
			httpClient.getCures(plateId, 0, pageSize, filterType, new SecondTopicLoadCallback(this));
		} else {
			httpClient.getDrugs(plateId, 0, pageSize, new LocalTopicLoadCallback(this));
		}
	}
	
	private void loadSearchList() {
		loadedTabs[3] = true;
		noMoreDataTabs[3] = false;
		
		loadingFailViews.get(3).setVisibility(View.GONE);
		httpClient.getDoctors(plateId, 0, pageSize, new SearchLoadCallback(this));
	}
	
	@Override
	public void onResume() {
		// needsRefresh is static, so setting it anywhere makes the next resumed board fragment
		// reload tab 1; it is cleared first so the reload happens once.
		if(needsRefresh) {
			needsRefresh = false;
			loadTopics();
		}
		super.onResume();
	}
	
	/*
	 * ======================= Tab Page Change listener =======================
	 */

	public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * The offsets are copied from tabWidth when initViewPager creates this listener, so
		 * initCursor must already have run; tab k sits at k times tabWidth, and tab 0 sits at 0.
		 */
		int tabOffset1 = tabWidth;
		int tabOffset2 = tabOffset1 + tabWidth;
		int tabOffset3 = tabOffset2 + tabWidth;

		/**
		 * Animates the cursor from the old tab's offset to the new one, records the new tab,
		 * starts the tab's first load if it has none, then recolors the labels; for example, going
		 * from tab 3 to tab 1 on a 1080 px screen moves the cursor from 810 to 270.
		 */
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				// No branch matches when position equals currentTab, so animation stays null and
				// the cursor does not move.
				if (currentTab == 1) {
					animation = new TranslateAnimation(tabOffset1, 0, 0, 0);
				} else if (currentTab == 2) {
					animation = new TranslateAnimation(tabOffset2, 0, 0, 0);
				} else if (currentTab == 3) {
					animation = new TranslateAnimation(tabOffset3, 0, 0, 0);
				}
				currentTab = position;
				
				// setPrimaryItem runs the same check, and loadedTabs[0] ensures that whichever of
				// the two runs first is the only one to add the topic fragment.
				if (!loadedTabs[position]) {
					getFragmentManager().beginTransaction().add(R.id.topicBody, new HealthForumTopicFragment()).commit();
					loadedTabs[position] = true;
				}
				break;
			case 1:
				if (currentTab == 0) {
					animation = new TranslateAnimation(0, tabOffset1, 0, 0);
				} else if (currentTab == 2) {
					animation = new TranslateAnimation(tabOffset2, tabOffset1, 0, 0);
				} else if (currentTab == 3) {
					animation = new TranslateAnimation(tabOffset3, tabOffset1, 0, 0);
				}
				currentTab = position;
				
				// The load method sets loadedTabs for this tab, so later visits skip this block.
				if (!loadedTabs[position]) {
					// 显示加载中的view
					tabContainers.get(position).setVisibility(View.VISIBLE);
					// 请求数据
					loadTopics();
				}
				break;
			case 2:
				if (currentTab == 0) {
					animation = new TranslateAnimation(0, tabOffset2, 0, 0);
				} else if (currentTab == 1) {
					animation = new TranslateAnimation(tabOffset1, tabOffset2, 0, 0);
				} else if (currentTab == 3) {
					animation = new TranslateAnimation(tabOffset3, tabOffset2, 0, 0);
				}
				currentTab = position;
				
				if (!loadedTabs[position]) {
					// 显示加载中的view
					tabContainers.get(position).setVisibility(View.VISIBLE);
					// 请求数据
					loadSecondTopics();
				}
				break;
			case 3:
				if (currentTab == 0) {
					animation = new TranslateAnimation(0, tabOffset3, 0, 0);
				} else if (currentTab == 1) {
					animation = new TranslateAnimation(tabOffset1, tabOffset3, 0, 0);
				} else if (currentTab == 2) {
					animation = new TranslateAnimation(tabOffset2, tabOffset3, 0, 0);
				}
				currentTab = position;
				if (!loadedTabs[position]) {
					// 显示加载中的view
					tabContainers.get(position).setVisibility(View.VISIBLE);
					
					// 请求数据
					loadSearchList();
				}
				break;
			}
			currentTab = position;

			if (animation != null) {
				// setFillAfter keeps the cursor at the animation's end position; without it, the
				// cursor would be drawn back at offset 0 once the 100 ms animation ends.
				animation.setFillAfter(true);
				animation.setDuration(100);
				cursorView.startAnimation(animation);
			}
			// 更改颜色
			updateTabColors();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}
	}

	/**
	 * 绑定浏览页事件
	 */
	public class TabPagerAdapter extends PagerAdapter {

		public List<View> views;

		public TabPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * ViewPager calls this whenever it settles its primary page, including the first layout,
		 * where onPageSelected does not fire; it adds tab 0's topic fragment once, passing plateId
		 * as plate_id.
		 */
		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			// 滑动后请求数据
			if (!loadedTabs[currentTab] && currentTab == 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("plate_id", plateId);
				HealthForumTopicFragment topicFragment = new HealthForumTopicFragment();
				topicFragment.setArguments(bundle);
				getFragmentManager().beginTransaction().add(R.id.topicBody, topicFragment).commit();
				loadedTabs[currentTab] = true;
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * 标题监听事件
	 */
	public class TabClickListener implements View.OnClickListener {

		private int tabIndex = 0;

		public TabClickListener(int i) {
			this.tabIndex = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
		}
	}
	
	/**
	 * Theme hook: recolors the tab labels through updateTabColors and paints the cursor with the
	 * theme's title_bar_bg color.
	 */
	@Override
	public void bindView2() {
		this.updateTabColors();
		
		int mainColor = ThemeManager.getInstance(context).getColor(context, "title_bar_bg");
		cursorView.setBackgroundColor(mainColor);
		super.bindView2();
	}
	
	/**
	 * Requests tab 1's next page with filter 0 once the last data row scrolls into view.
	 */
	final class FirstListScrollListener implements AbsListView.OnScrollListener {
		final BoardContentFragment fragment = BoardContentFragment.this;


		private FirstListScrollListener() {
		}

		public void onScrollStateChanged(AbsListView view, int state) {
		}

		public void onScroll(AbsListView view, int first, int count, int total) {
			listViews.get(1).setOnScroll(first);

			// 当滚动到最后一行
			int last =  listViews.get(1).getLastVisiblePosition();
			// Subtracts the headers so dataCount counts the rows after them, including the footer
			// once one is attached; with one header and no footer, the last data row is at
			// position dataCount, so the test means that row is visible.
			int dataCount = total - listViews.get(1).getHeaderViewsCount();
			if (dataCount > 0 && last >= dataCount) {
				// 计算pageIndex
				int pageIndex = dataCount % pageSize == 0 ? dataCount / pageSize - 1 : dataCount / pageSize;
				pageIndex += 1;
				
				// 加载数据
				if (!noMoreDataTabs[1] && hasMorePages[1]) {
					// Cleared before the request because onScroll fires on every scroll step;
					// while the flag is false, those calls send no duplicate request.
					hasMorePages[1] = false;
					
					// 加载下一页
					listViews.get(1).addFooterView(footerViews[1]);
					// Uses filter 0, matching tab 1's first-page load.
					httpClient.getCures(plateId, pageIndex, pageSize, 0, new CommentsLoadedCallback(this));
				}
			}
		}

	}
	
	/**
	 * ListView滚动监听
	 */
	final class SecondListScrollListener implements AbsListView.OnScrollListener {
		final BoardContentFragment fragment = BoardContentFragment.this;

		private SecondListScrollListener() {
		}

		public void onScrollStateChanged(AbsListView view, int state) {
		}

		public void onScroll(AbsListView view, int first, int count, int total) {
			listViews.get(2).setOnScroll(first);

			// 当滚动到最后一行
			int last =  listViews.get(2).getLastVisiblePosition();
			// Uses the same paging rule as tab 1; plate 34 fetches cures with filter 1 and other
			// plates fetch drugs, matching loadSecondTopics.
			int dataCount = total - listViews.get(2).getHeaderViewsCount();
			if (dataCount > 0 && last >= dataCount) {
				// 计算pageIndex
				int pageIndex = dataCount % pageSize == 0 ? dataCount / pageSize - 1 : dataCount / pageSize;
				pageIndex += 1;
				
				// 加载数据
				if (!noMoreDataTabs[2] && hasMorePages[2]) {
					hasMorePages[2] = false;
					
					// 加载下一页
					listViews.get(2).addFooterView(footerViews[2]);
					
					if (plateId == 34) {		//减肥专区
						httpClient.getCures(plateId, pageIndex, pageSize, 1, new CommentsPageLoadedCallback(this));
					} else {
						httpClient.getDrugs(plateId, pageIndex, pageSize, new FavoritesLoadedCallback(this));
					}
				}
			}
		}
	}
	
	/**
	 * 向下滚动监听
	 *
	 */
	final class ThirdListScrollListener implements AbsListView.OnScrollListener {
		final BoardContentFragment fragment = BoardContentFragment.this;

		private ThirdListScrollListener() {
		}

		public void onScrollStateChanged(AbsListView view, int state) {
		}

		public void onScroll(AbsListView view, int first, int count, int total) {
			listViews.get(3).setOnScroll(first);
			
			// 当滚动到最后一行
			int last =  listViews.get(3).getLastVisiblePosition();
			// Uses the same paging rule as the other two lists, fetching doctors for tab 3.
			int dataCount = total - listViews.get(3).getHeaderViewsCount();
			if(dataCount > 0 && last >= dataCount) {
				// 计算pageIndex
				int pageIndex = dataCount % pageSize == 0 ? dataCount / pageSize - 1 : dataCount / pageSize;
				pageIndex += 1;
				
				// 加载数据
				if (!noMoreDataTabs[3] && hasMorePages[3]) {
					hasMorePages[3] = false;
					
					// 加载下一页
					listViews.get(3).addFooterView(footerViews[3]);
					httpClient.getDoctors(plateId, pageIndex, pageSize, new DoctorListLoadedCallback(this));
				}
			}
		}
	}
}
