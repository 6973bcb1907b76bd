/*
 * Drinking reminder screen that pages through the Drink records loaded from WalkDao in onCreate,
 * one DrinkingFragment2 per record. onCreateView sets up the title bar and a ViewPager whose
 * adapter creates page fragments on demand and caches them by position in fragments until the
 * pager destroys them. onActivityCreated then opens the pager on the last record. currentPosition
 * and the page listener track the last page on which scrolling settled.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrinkingFragment extends PhoneFragment {
	
	/** 按页码缓存的2级Fragment */
	private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	
	private final static String TAG = "HealthDetialFragment";
	/** 喝水数据列表 */
	private List<Drink> drinks = null;
	/** 页面滑动管理对象 */
	private ViewPager pager;
	/** 上一次被选择的页标 */
	private int currentPosition = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pageName = AppConfig.PageIds.DRINKING;
		
		// Loaded once; the pager's page count and each page's Drink come from this list.
		drinks = WalkDao.getInstance(getActivity()).getDrinks();
		Logger.debug(TAG, "mDrinkList="+drinks);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frg_apps_drinking, container, false);

		TitleBarHelper.setTitle(rootView, R.string.drinking_remind);
		TitleBarHelper.setBackListener(rootView, new FinishClickListener(this));
		
		TitleBarHelper.setRightButton(rootView, R.drawable.slc_main_button_settings, new SettingsClickListener(this));
	
		pager = (ViewPager)rootView.findViewById(R.id.pager);
        // Passes getFragmentManager, so the page fragments go to the activity's manager rather
        // than this fragment's child manager.
        pager.setAdapter(new DrinkPagerAdapter(getFragmentManager()));
		// Keeps up to three pages on each side of the current one alive, so their entries stay in
		// fragments.
		pager.setOffscreenPageLimit(3);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Opens on the last record, e.g. index 6 when there are seven drinks; this needs drinks to
		// be non-null.
		pager.setCurrentItem(drinks.size() - 1);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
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

	public class DrinkPagerAdapter extends FragmentStatePagerAdapter {

		private DrinkPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged
			// instead of keeping existing ones.
			return POSITION_NONE;
		}

		/**
		 * Each position maps to one cached DrinkingFragment2, so later calls return the same
		 * instance for that day while its page is alive.
		 */
		@Override
		public Fragment getItem(int position) {
			
			Logger.debug("DrinkingDetialFragment", "getItem() position="+position+"-----mFragmentMap.containsKey(position)="+fragments.containsKey(position));
			
			DrinkingFragment2 f;
			if (fragments.containsKey(position)) {
				f = (DrinkingFragment2) fragments.get(position);
				
			} else {
				f = new DrinkingFragment2(drinks.get(position));
				fragments.put(position, f);
			}
			
			return f;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Removing the entry keeps fragments in step with live pages, so a later getItem for
			// this position builds a new DrinkingFragment2.
			fragments.remove(position);
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return drinks == null ? 0 : drinks.size();
		}
	}
	
	private final DrinkPageListener pageListener =  new DrinkPageListener();
	
	private class DrinkPageListener implements ViewPager.OnPageChangeListener {
		
		/**
		 * Position from the last onPageSelected, -1 until the first selection.
		 */
		private int lastState = -1;
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Logs when the newly selected page equals the last settled one.
			if (currentPosition == position) {
				Logger.error("FolderMessageDetailActivity", "Previous position and next position became same (" + position + ")");
			}
			lastState = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// Only when scrolling settles is currentPosition updated, to the last selected page; a
			// settle without a new selection keeps lastState's old value.
			case ViewPager.SCROLL_STATE_IDLE:
				currentPosition = lastState;
				Logger.debug("kaka", "onPageScrollStateChanged() mCurrentPosition="+currentPosition);
				break;
			default:
				break;
			}
		}
	}
}
