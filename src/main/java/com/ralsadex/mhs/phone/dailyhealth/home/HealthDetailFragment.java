/*
 * Pages through stored walks in a ViewPager, with one EverydayHealthDetailFragment per walk. The
 * walk count is read from WalkDao each time the adapter asks for it. The chosen page and walkId
 * stay in step as walkId = position + 1: SelectedPageListener writes walkId, and onResume reads it
 * back to pick the page. A receiver is registered in onCreate and unregistered in onDestroy. When
 * a date-change broadcast arrives, it rebuilds the pages and jumps to the newest walk. walkId is
 * kept across recreation in the saved state under "WALKID".
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.android.tools.LogUtil;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.dailyhealth.R;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkService;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthDetailFragment extends PhoneFragment {
	private static final String TAG = "HealthDetialFragment";
	/**
	 * Updated only when scrolling settles (state 0), so it lags behind selectedPosition during a
	 * swipe.
	 */
	private int currentPage = 0;
    ViewPager pager;
    /**
     * Page index is walkId - 1. For example, walkId 3 shows page 2. The default -1 means no walk
     * has been chosen.
     */
    long walkId = -1l;
    
    /**
     * Keyed by page position. getItem reuses an entry only after that fragment has been removed
     * from its manager.
     */
    private Map<Integer, EverydayHealthDetailFragment> fragmentCache = new HashMap<Integer, EverydayHealthDetailFragment>();
    private BroadcastReceiver dateReceiver;
    /**
     * It is a SelectedPageListener, so each page selection also rewrites walkId.
     */
    private final PageChangeListener pageChangeListener = new SelectedPageListener(this);
    /**
     * Moves the pager to its last page on MSG_SCROLL_TO_LAST.
     */
    private Handler handler = new LastPageHandler(this);
    
    static final int MSG_SCROLL_TO_LAST = 100;
    
    /**
     * The no-argument form leaves walkId at -1. When the fragment is recreated this way, onCreate
     * restores walkId from the saved state.
     */
    public HealthDetailFragment() {
    	dateReceiver = new DateChangeReceiver(this);
	}
    
    public HealthDetailFragment(long id) {
		this.walkId = id;
		dateReceiver = new DateChangeReceiver(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved value overrides whatever the constructor set.
		if (savedInstanceState != null) {
			walkId = savedInstanceState.getLong("WALKID");
		}
		WalkService.startIfEnabled(this.getActivity());
		// The same receiver instance must be passed to unregisterReceiver in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dateReceiver, new IntentFilter("com.ralsadex.mhs.phone.healthapps.ACTION_DATE_CHANGED"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_apps_health_detial, container, false);
		this.pager = (ViewPager) view.findViewById(R.id.pager);
		// A fresh adapter is created with each new view. Its page count comes from the database.
		this.pager.setAdapter(new WalkPagerAdapter(this.getFragmentManager()));
		this.pager.setOnPageChangeListener(pageChangeListener);
		TitleBarHelper.setTitle(view, R.string.cloud_health);
		TitleBarHelper.setBackListener(view, new CloseClickListener(this));
		TitleBarHelper.setRightButton(view, R.drawable.slc_main_button_settings, new OpenProfileClickListener(this));
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	    try {
	    	// The rebuild runs first, so the page count is current before page walkId - 1 is
	    	// chosen. The long is cast to int.
	    	refreshPages(false);
	    	pager.setCurrentItem((int)walkId-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void refreshPages(boolean toLast) {
		// Before onCreateView, pager is still null. A date broadcast that arrives then is ignored.
		if ( pager == null || pager.getAdapter() == null ) return;
		// Because getItemPosition returns POSITION_NONE, this rebuilds every page.
		pager.getAdapter().notifyDataSetChanged();
		if ( toLast ) {
			// The last index is count - 1. With walks stored as 0..4, count is 5 and page 4 is
			// chosen.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		}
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
		// Setting the field to null makes sure the receiver is unregistered only once.
		if ( dateReceiver != null ) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dateReceiver);
			dateReceiver = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written before super, so walkId is in the bundle together with the framework's own
		// state.
		outState.putLong("WALKID", walkId);
		super.onSaveInstanceState(outState);
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * -1 until the first onPageSelected call.
		 */
		private int selectedPosition = -1;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Reselecting the same page is only logged. The position is still recorded.
			if (currentPage == position) {
				LogUtil.e("FolderMessageDetailActivity", "Previous position and next position became same (" + position + ")");
			}
			selectedPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// once scrolling has settled, the selected page becomes the current one
			switch (state) {
			case 0:
				// State 0 commits the last recorded position; if onPageSelected has not been called yet,
				// currentPage becomes -1.
				currentPage = selectedPosition;
				break;
			default:
				break;
			}
		}
	}

	public class WalkPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Private, so only the enclosing fragment can create the adapter.
		 */
		private WalkPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			// every page is recreated on each refresh
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			EverydayHealthDetailFragment fragement;
			// The cached instance for a position is reused only once it is no longer added.
			if(fragmentCache.containsKey(position) && !fragmentCache.get(position).isAdded()){
				fragement = fragmentCache.get(position);
			}else{
				// The page's position is passed in. That position identifies which day's walk the
				// fragment shows.
				fragement = new EverydayHealthDetailFragment(position);
				fragmentCache.put(position, fragement);
			}
			return fragement;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// intentionally empty
		}

		@Override
		public int getCount() {
			// The DAO is queried on every call. A null list counts as zero pages.
			List<Walk> walkList = WalkDao.getInstance(getActivity()).queryAll();
			return walkList != null ? walkList.size() : 0;
		}
	}
}
