/*
 * Shows the signed-in user's five favourite lists (news, therapies, doctors, forum articles,
 * drugs) as pages of a ViewPager, with tab labels and a sliding underline cursor. Each page is
 * loaded lazily: the first time a page becomes current, its loading view is shown and the matching
 * load method sends the request and sets that page's flag in loadedFlags, so later visits don't
 * ask again. Page 0 is loaded through the pager adapter's setPrimaryItem, and the other pages
 * through PageChangeListener.onPageSelected. Long-pressing a row opens a delete confirmation
 * dialog for that page. onResume reloads the doctor page when the static needRefresh flag is set.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.http.FavoriteService;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;
import com.ralsadex.mhs.phone.http.bean.forum.MedicineBean;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.user.adapter.FavoriteCureTopicAdapter;
import com.ralsadex.mhs.phone.user.adapter.FavoriteDoctorAdapter;
import com.ralsadex.mhs.phone.user.adapter.FavoriteDrugAdapter;
import com.ralsadex.mhs.phone.user.adapter.FavoriteNewsAdapter;
import com.ralsadex.mhs.phone.user.adapter.FavoriteTopicAdapter;
import com.ralsadex.mhs.phone.view.loading.ListLoadingView;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesActivity extends BaseModulesActivity {

	private ViewPager viewPager;
	private List<View> pageViews;
	private View cursorView;
	private TextView tabLabel1,tabLabel2,tabLabel3,tabLabel4,tabLabel5;

	/**
	 * Margin left on each side of the cursor inside one tab's fifth of the screen; set to
	 * screenWidth / 40 in initCursor.
	 */
	private int cursorOffset = 0;
	/**
	 * currentIndex is the page whose tab is highlighted; onPageSelected reads it as the previous
	 * page to pick where the cursor animation starts, then overwrites it.
	 */
	private int cursorWidth, currentIndex = 0, screenWidth;

	/**
	 * One flag per page, indexed like the tabs; a load method sets its flag as soon as it sends
	 * the request, not when a response arrives, so reselecting a page while it is still loading
	 * does not send a second request.
	 */
	private boolean[] loadedFlags = new boolean[]{false, false, false, false, false};

	/**
	 * listViews, stateViews and loadFailViews are parallel lists indexed by page (0 to 4), filled
	 * in initViewPager.
	 */
	List<ListView> listViews;
	List<View> stateViews;
	List<LinearLayout> loadFailViews;

	FavoriteNewsAdapter newsAdapter;
	FavoriteDoctorAdapter doctorAdapter;
	FavoriteTopicAdapter therapyAdapter;
	FavoriteDrugAdapter drugAdapter;
	FavoriteCureTopicAdapter forumAdapter;
	
	List<NewsItem> newsItems;
	
	FavoriteService favoriteApi;
	ForumHttpClient forumApi;
	UserInfo currentUser;
	
	List<DoctorBean> doctorItems;
	List<MedicineBean> forumItems;
	
	List<DrugBean> drugItems;
	
	List<CureBean> therapyItems;
	boolean enabled = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = AppConfig.PageIds.MY_FAVORITES;

		setContentView(R.layout.act_user_favorites);
		initTitleBar();
		initData();
		// initCursor must run before initViewPager, because the PageChangeListener built there
		// computes its tab offsets from cursorOffset and cursorWidth when it is constructed;
		// initListeners must come last, since it indexes into listViews.
		initCursor();
		initTabs();
		initViewPager();
		initListeners();
	}

	private void initTitleBar(){
		TitleBarHelper.setTitle(this, R.string.news_my_favorites);
	}

	private void initData(){
		currentUser = UserMgr.getCurrentUser(this);
		favoriteApi = new FavoriteService(this);
		forumApi = new ForumHttpClient(this);
		
		// The optional "index" extra picks the starting page; Bundle.getInt gives 0 when the key
		// is absent, so the news page is the default.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			initialIndex = bundle.getInt("index");
			System.out.println("index="+initialIndex);
		}
		
		
		newsItems = new ArrayList<NewsItem>();
		therapyItems = new ArrayList<CureBean>();
		doctorItems = new ArrayList<DoctorBean>();
		drugItems = new ArrayList<DrugBean>();
		forumItems = new ArrayList<MedicineBean>();
	}

	/**
	 * Binds a click and a long-click listener to each page's list; the list indexes match the tab
	 * order set up in initViewPager.
	 */
	private void initListeners(){
		//资讯
		listViews.get(0).setOnItemClickListener(new MyFavoritesItemClickListener(this));
		listViews.get(0).setOnItemLongClickListener(new NewsLongClickListener());
		//常用疗法
		listViews.get(1).setOnItemClickListener(new FavoriteForumItemClickListener(this));
		listViews.get(1).setOnItemLongClickListener(new TherapyLongClickListener());
		//医生
		listViews.get(2).setOnItemClickListener(new FavoriteDoctorItemClickListener(this));
		listViews.get(2).setOnItemLongClickListener(new DoctorLongClickListener());
		//论坛文章
		listViews.get(3).setOnItemClickListener(new FavoriteArticleItemClickListener(this));
		listViews.get(3).setOnItemLongClickListener(new ForumLongClickListener());
		//药品
		listViews.get(4).setOnItemClickListener(new FavoriteMainItemClickListener(this));
		listViews.get(4).setOnItemLongClickListener(new MedicineLongClickListener());
		
		TitleBarHelper.setBackListener(this, new CloseActivityClickListener(this));
	}

	private void initTabs(){
		tabLabel1 = (TextView)findViewById(R.id.newsTypeTv1);
		tabLabel2 = (TextView)findViewById(R.id.newsTypeTv2);
		tabLabel3 = (TextView)findViewById(R.id.newsTypeTv3);
		tabLabel4 = (TextView)findViewById(R.id.newsTypeTv4);
		tabLabel5 = (TextView)findViewById(R.id.newsTypeTv5);
		
		// A tab click only calls setCurrentItem, so the cursor, lazy load and colours all go
		// through PageChangeListener.onPageSelected.
		tabLabel1.setOnClickListener(new TabClickListener(0));
		tabLabel2.setOnClickListener(new TabClickListener(1));
		tabLabel3.setOnClickListener(new TabClickListener(2));
		tabLabel4.setOnClickListener(new TabClickListener(3));
		tabLabel5.setOnClickListener(new TabClickListener(4));
	}

	private void initCursor(){
		cursorView = findViewById(R.id.cursorView);

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		// Cursor geometry is derived from the screen width, e.g. 1080 px gives cursorOffset 27 and
		// cursorWidth 216 - 54 = 162, so cursorOffset * 2 + cursorWidth = 216, one tab's width.
		screenWidth = size.x;

		cursorOffset = screenWidth / 40;
		cursorWidth = (screenWidth / 5) - (cursorOffset * 2);

		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The cursor view is sized to a whole tab width (216 px on a 1080 px screen) and 2 dp
		// tall.
		lp.width = screenWidth/5;
		lp.height = dpToPx(2);
		cursorView.setLayoutParams(lp);
	}

	private int dpToPx(float dp){
		// Rounds to the nearest pixel by adding 0.5 before truncating, e.g. density 2.625 and 2 dp
		// gives 5.25 + 0.5 = 5.75, which becomes 5.
		return (int)(getResources().getDisplayMetrics().density * dp + 0.5f);
	}
	
	/**
	 * Set by initData before initViewPager reads it as the first page.
	 */
	private int initialIndex = 0;
	private void initViewPager(){
		viewPager = (ViewPager)findViewById(R.id.vPager);

		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		listViews = new ArrayList<ListView>();
		stateViews = new ArrayList<View>();
		loadFailViews = new ArrayList<LinearLayout>();

		// The same layout is inflated five times; each copy holds its own list, loading view and
		// failure view, and the views are kept for the activity's life so a page keeps its
		// contents while off screen.
		View view1 = inflater.inflate(R.layout.view_user_favorites_list, null);		//资讯
		View view2 = inflater.inflate(R.layout.view_user_favorites_list, null);		//常用疗法
		View view3 = inflater.inflate(R.layout.view_user_favorites_list, null);		//医生
		View view4 = inflater.inflate(R.layout.view_user_favorites_list, null);		//文章
		View view5 = inflater.inflate(R.layout.view_user_favorites_list, null);		//药品

		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);
		pageViews.add(view5);

		listViews.add((ListView)view1.findViewById(R.id.newsList));
		listViews.add((ListView)view2.findViewById(R.id.newsList));
		listViews.add((ListView)view3.findViewById(R.id.newsList));
		listViews.add((ListView)view4.findViewById(R.id.newsList));
		listViews.add((ListView)view5.findViewById(R.id.newsList));
		
		// ListLoadingView.create is given each page's root, and its result is what the load paths
		// show while a request is pending.
		stateViews.add(ListLoadingView.create((ViewGroup)view1));
		stateViews.add(ListLoadingView.create((ViewGroup)view2));
		stateViews.add(ListLoadingView.create((ViewGroup)view3));
		stateViews.add(ListLoadingView.create((ViewGroup)view4));
		stateViews.add(ListLoadingView.create((ViewGroup)view5));

		loadFailViews.add((LinearLayout)view1.findViewById(R.id.loadingFail));
		loadFailViews.add((LinearLayout)view2.findViewById(R.id.loadingFail));
		loadFailViews.add((LinearLayout)view3.findViewById(R.id.loadingFail));
		loadFailViews.add((LinearLayout)view4.findViewById(R.id.loadingFail));
		loadFailViews.add((LinearLayout)view5.findViewById(R.id.loadingFail));
		
		viewPager.setAdapter(new FavoritesPagerAdapter(pageViews));
		// The change listener is attached before the page is set, so a nonzero initial page reaches
		// onPageSelected (cursor, load, tab colours). Page 0 is no change; setPrimaryItem loads it.
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(initialIndex);
	}

	/**
	 * Each loader re-reads the current user, so the latest access token is sent rather than the
	 * one read in initData; the result is handled by the listener passed in.
	 */
	private void loadNewsFavorites(){
		currentUser = UserMgr.getCurrentUser(this);
		favoriteApi.loadFavoriteNews(currentUser.accessToken, new FavoriteArticlesLoadListener(this));
		loadedFlags[0] = true;
	}

	private void loadTherapyFavorites(){
		currentUser = UserMgr.getCurrentUser(this);
		favoriteApi.loadFavoriteCures(currentUser.accessToken, new FavoriteForumsLoadListener(this));
		loadedFlags[1] = true;
	}

	private void loadDoctorFavorites(){
		currentUser = UserMgr.getCurrentUser(this);
		favoriteApi.loadFavoriteDoctors(currentUser.accessToken, new FavoriteDoctorsLoadListener(this));
		loadedFlags[2] = true;
	}

	private void loadForumFavorites(){
		currentUser = UserMgr.getCurrentUser(this);
		// Tab 3 goes through forumApi rather than favoriteApi.
		forumApi.loadFavorites(null, new FavoritesLoadCallback(this));
		loadedFlags[3] = true;
	}
	
	private void loadMedicineFavorites(){
		currentUser = UserMgr.getCurrentUser(this);
		favoriteApi.loadFavoriteDrugs(currentUser.accessToken, new FavoriteDrugsLoadListener(this));
		loadedFlags[4] = true;
	}
	
	/**
	 * Built in initViewPager after initCursor, so its field initialisers see the final cursor
	 * geometry.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener{
		
		/*移动CursorView到指定位置*/
		int tabOffset1 = cursorOffset * 2 + cursorWidth;
		int tabOffset2 = tabOffset1 * 2;
		int tabOffset3 = tabOffset1 * 3;
		int tabOffset4 = tabOffset1 * 4;

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int index){
			// The animation's start is chosen from currentIndex before it is updated; selecting
			// the page already current matches no branch and leaves animation null.
			Animation animation = null;
			switch(index){
			//资讯
			case 0:
				if(currentIndex == 1){
					animation = new TranslateAnimation(tabOffset1, 0, 0, 0);
				}else if(currentIndex == 2){
					animation = new TranslateAnimation(tabOffset2, 0, 0, 0);
				}else if(currentIndex == 3){
					animation = new TranslateAnimation(tabOffset3, 0, 0, 0);
				}else if(currentIndex == 4){
					animation = new TranslateAnimation(tabOffset4, 0, 0, 0);
				}
				
				currentIndex = index;
				// On a page's first visit its loading view is shown and its request sent; the flag
				// set by the load method stops a second request on later visits.
				if(!loadedFlags[index]){
					stateViews.get(index).setVisibility(View.VISIBLE);
					listViews.get(index).setVisibility(View.GONE);
					loadNewsFavorites();
				}
				break;
				//常用疗法
			case 1:
				if(currentIndex == 0){
					animation = new TranslateAnimation(cursorOffset, tabOffset1, 0, 0);
				}else if(currentIndex == 2){
					animation = new TranslateAnimation(tabOffset2, tabOffset1, 0, 0);
				}else if(currentIndex == 3){
					animation = new TranslateAnimation(tabOffset3, tabOffset1, 0, 0);
				}else if(currentIndex == 4){
					animation = new TranslateAnimation(tabOffset4, tabOffset1, 0, 0);
				}
				
				currentIndex = index;
				if(!loadedFlags[index]){
					stateViews.get(index).setVisibility(View.VISIBLE);
					listViews.get(index).setVisibility(View.GONE);
					loadTherapyFavorites();
				}
				break;
				//医生
			case 2:
				if(currentIndex == 0){
					animation = new TranslateAnimation(cursorOffset, tabOffset2, 0, 0);
				}else if(currentIndex == 1){
					animation = new TranslateAnimation(tabOffset1, tabOffset2, 0, 0);
				}else if(currentIndex == 3){
					animation = new TranslateAnimation(tabOffset3, tabOffset2, 0, 0);
				}else if(currentIndex == 4){
					animation = new TranslateAnimation(tabOffset4, tabOffset2, 0, 0);
				}
				
				currentIndex = index;
				if(!loadedFlags[index]){
					stateViews.get(index).setVisibility(View.VISIBLE);
					loadDoctorFavorites();
				}
				break;
			case 3:
				if(currentIndex == 0){
					animation = new TranslateAnimation(cursorOffset, tabOffset3, 0, 0);
				}else if(currentIndex == 1){
					animation = new TranslateAnimation(tabOffset1, tabOffset3, 0, 0);
				}else if(currentIndex == 2){
					animation = new TranslateAnimation(tabOffset2, tabOffset3, 0, 0);
				}else if(currentIndex == 4){
					animation = new TranslateAnimation(tabOffset4, tabOffset3, 0, 0);
				}
				
				currentIndex = index;
				if(!loadedFlags[index]){
					stateViews.get(index).setVisibility(View.VISIBLE);
					loadForumFavorites();
				}
				break;
			case 4:
				if(currentIndex == 0){
					animation = new TranslateAnimation(cursorOffset, tabOffset4, 0, 0);
				}else if(currentIndex == 1){
					animation = new TranslateAnimation(tabOffset1, tabOffset4, 0, 0);
				}else if(currentIndex == 2){
					animation = new TranslateAnimation(tabOffset2, tabOffset4, 0, 0);
				}else if(currentIndex == 3){
					animation = new TranslateAnimation(tabOffset3, tabOffset4, 0, 0);
				}

				currentIndex = index;
				if(!loadedFlags[index]){
					stateViews.get(index).setVisibility(View.VISIBLE);
					loadMedicineFavorites();
				}
				break;
			}

			currentIndex = index;
			// setFillAfter keeps the cursor at the end position after the 100 ms slide, since a
			// TranslateAnimation does not move the view itself; the offsets are measured from the
			// cursor's laid-out left edge.
			if(animation != null){
				animation.setFillAfter(true);
				animation.setDuration(100);
				cursorView.startAnimation(animation);
			}
			updateTabColors();
		}
	}

	public class TabClickListener implements View.OnClickListener{
		
		private int tabIndex = 0;
		
		public TabClickListener(int index){
			tabIndex = index;
		}
		
		@Override
		public void onClick(View v) {
			// setCurrentItem triggers onPageSelected only when tabIndex differs from the pager's
			// current page.
			viewPager.setCurrentItem(tabIndex);
		}
	}
	
	/**
	 * Serves the fixed list of five page views; instantiateItem adds the stored view and returns
	 * that same view as the page key, which is why isViewFromObject can compare by identity.
	 */
	public class FavoritesPagerAdapter extends PagerAdapter{

		public List<View> pages;

		public FavoritesPagerAdapter(List<View> pages){
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object){
			((ViewPager)container).removeView(pages.get(position));
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public int getCount(){
			return pages.size();
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object){
			// Works on currentIndex, not on position. On start-up currentIndex is 0 and no page
			// change fires for page 0, so this is where the news list is first requested; for the
			// other pages it only shows the loading view and hides the failure view, leaving the
			// request to onPageSelected.
			if(!loadedFlags[currentIndex]){//当前页未加载时显示加载视图
				stateViews.get(currentIndex).setVisibility(View.VISIBLE);
				loadFailViews.get(currentIndex).setVisibility(View.GONE);

				if(currentIndex == 0){
					listViews.get(0).setVisibility(View.GONE);
					loadNewsFavorites();
				}
			}
		}

		@Override
		public Object instantiateItem(View container, int position){
			((ViewPager)container).addView(pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {}
	}
 
	@SuppressWarnings("deprecation")
	private void updateTabColors(){
		Resources res = getResources();
		int selectedColor = ThemeManager.getInstance(this).getColor(this,"title_bar_bg");
	    
		switch(currentIndex){
			case 0:
				tabLabel1.setTextColor(selectedColor);
				tabLabel2.setTextColor(res.getColor(R.color.gray_87));
				tabLabel3.setTextColor(res.getColor(R.color.gray_87));
				tabLabel4.setTextColor(res.getColor(R.color.gray_87));
				tabLabel5.setTextColor(res.getColor(R.color.gray_87));
				break;
			case 1:
				tabLabel2.setTextColor(selectedColor);
				tabLabel1.setTextColor(res.getColor(R.color.gray_87));
				tabLabel3.setTextColor(res.getColor(R.color.gray_87));
				tabLabel4.setTextColor(res.getColor(R.color.gray_87));
				tabLabel5.setTextColor(res.getColor(R.color.gray_87));
				break;
			case 2:
				tabLabel3.setTextColor(selectedColor);
				tabLabel1.setTextColor(res.getColor(R.color.gray_87));
				tabLabel2.setTextColor(res.getColor(R.color.gray_87));
				tabLabel4.setTextColor(res.getColor(R.color.gray_87));
				tabLabel5.setTextColor(res.getColor(R.color.gray_87));
				break;
			case 3:
				tabLabel4.setTextColor(selectedColor);
				tabLabel1.setTextColor(res.getColor(R.color.gray_87));
				tabLabel2.setTextColor(res.getColor(R.color.gray_87));
				tabLabel3.setTextColor(res.getColor(R.color.gray_87));
				tabLabel5.setTextColor(res.getColor(R.color.gray_87));
				break;
			case 4:
				tabLabel5.setTextColor(selectedColor);
				tabLabel1.setTextColor(res.getColor(R.color.gray_87));
				tabLabel2.setTextColor(res.getColor(R.color.gray_87));
				tabLabel3.setTextColor(res.getColor(R.color.gray_87));
				tabLabel4.setTextColor(res.getColor(R.color.gray_87));
				break;
		}
	}
	
	/**常用疗法长按对话框*/
	final class TherapyLongClickListener implements AdapterView.OnItemLongClickListener{
		final MyFavoritesActivity activity = MyFavoritesActivity.this;
		private TherapyLongClickListener() {}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyFavoritesActivity.this,AlertDialog.THEME_HOLO_LIGHT);  
			builder.setMessage("确定删除常用疗法收藏吗?");
			builder.setPositiveButton("确定", new ForumRemoveConfirmListener(this, position));
			builder.setNegativeButton("取消", new ForumRemoveCancelListener(this));
			builder.create().show(); 
			
			return true;
		}
	}
	
	/**医生长按对话框*/
	final class DoctorLongClickListener implements AdapterView.OnItemLongClickListener{
		final MyFavoritesActivity activity = MyFavoritesActivity.this;
		private DoctorLongClickListener() {}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyFavoritesActivity.this,AlertDialog.THEME_HOLO_LIGHT);  
			builder.setMessage("确定删除医生收藏吗?");
			builder.setPositiveButton("确定", new DoctorRemoveConfirmListener(this, position));
			builder.setNegativeButton("取消", new DoctorRemoveCancelListener(this));
			builder.create().show(); 
			
			return true;
		}
	}
	
	/**论坛文章长按对话框*/
	final class ForumLongClickListener implements AdapterView.OnItemLongClickListener{
		final MyFavoritesActivity activity = MyFavoritesActivity.this;
		private ForumLongClickListener() {}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyFavoritesActivity.this,AlertDialog.THEME_HOLO_LIGHT);  
			builder.setMessage("确定删除论坛文章收藏吗?");
			builder.setPositiveButton("确定", new FavoriteRemoveListener(this, position));
			builder.setNegativeButton("取消", new FavoritesDismissListener(this));
			builder.create().show(); 
			
			return true;
		}
		
	}
	
	/**资讯长按对话框*/
	final class NewsLongClickListener implements AdapterView.OnItemLongClickListener{
		final MyFavoritesActivity activity = MyFavoritesActivity.this;
		private NewsLongClickListener() {}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(MyFavoritesActivity.this,AlertDialog.THEME_HOLO_LIGHT);  
			builder.setMessage("确定删除资讯收藏吗?");
			builder.setPositiveButton("确定", new ArticleRemoveConfirmListener(this,position));
			builder.setNegativeButton("取消", new FavoritesGroupDismissListener(this));
			builder.create().show(); 
			
			return true;
		}
	}
	
	/**药品长按对话框*/
	final class MedicineLongClickListener implements AdapterView.OnItemLongClickListener{
		final MyFavoritesActivity activity = MyFavoritesActivity.this;
		private MedicineLongClickListener() {}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyFavoritesActivity.this,AlertDialog.THEME_HOLO_LIGHT);  
			builder.setMessage("确定删除药品收藏吗?");
			builder.setPositiveButton("确定", new DrugRemoveConfirmListener(this, position));
			builder.setNegativeButton("取消", new DrugRemoveCancelListener(this));
			builder.create().show(); 
			
			return true;
		}
	}
	
	/**
	 * Static, so it is shared by all instances of this activity; when it is true at resume, the
	 * doctor page is reloaded once and the flag is reset.
	 */
	public static boolean needRefresh = false;
	/**数据刷新*/
	@Override
	public void onResume(){
		super.onResume();
		if(needRefresh){
			needRefresh = false;
	    	// The doctor items are cleared and the loading view shown before the new request,
	    	// whatever the doctor page's flag says.
	    	stateViews.get(2).setVisibility(View.VISIBLE);
			doctorItems.clear();
			this.loadDoctorFavorites();
		}
	}

	@Override
	public void applyTheme() {
		// The tabs and the cursor are recoloured from the same theme colour before the base class
		// applies the rest of the theme.
		updateTabColors();
		int color = ThemeManager.getInstance(this).getColor(this,"title_bar_bg");
		cursorView.setBackgroundColor(color);
		
		super.applyTheme();
	}

}
