/*
 * Shows the unsupported-sensor screen with a ViewPager of one or two banner images, which advance
 * every BANNER_INTERVAL_MS while the fragment is resumed. onAttach picks the page count from the
 * build type and onCreateView builds the pager and adapter. onResume starts the BannerHandler
 * cycle and onPause cancels it.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.dailyhealth.R;

import java.util.HashMap;
import java.util.Map;

public class UnsupportFragment extends PhoneFragment {
	private static final String TAG = "UnsupportFragment";
	
	ViewPager pager;
	
	/**
	 * The page count, 1 or 2. It is set in onAttach, before onCreateView, so the adapter's
	 * getCount has it. BannerHandler also wraps currentPage at this value.
	 */
	int bannerMode;
	int currentPage = 0;

	static final int BANNER_INTERVAL_MS = 4000;
	static final int MSG_ADVANCE = 100;
	Handler handler = new BannerHandler(this);
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if(!AppConfig.isOfficialBuild(this.activity) &&   !AppConfig.isPartnerBuild(this.activity)){
			bannerMode = 2;
		} else {
			bannerMode = 1;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * Holds one BannerFragment per position for this fragment's lifetime, so getItem hands back
	 * the same instance for a position.
	 */
	private Map<Integer, BannerFragment> bannerFragments = new HashMap<Integer, BannerFragment>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_apps_sensor_unsupport, container, false);

		pager = (ViewPager)view.findViewById(R.id.pager_nani);
		pager.setAdapter(new BannerAdapter(getFragmentManager()));
		
		return view;
	}
	
	public class BannerAdapter extends FragmentStatePagerAdapter {
		private BannerAdapter(FragmentManager fm) {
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
		public int getCount() {
			return bannerMode;
		}
		
		@Override
		public Fragment getItem(int position) {
			BannerFragment fragment;
			if (bannerFragments.containsKey(position)) {
				fragment = bannerFragments.get(position);
			} else {
				fragment = new BannerFragment(bannerImageFor(position));
				bannerFragments.put(position, fragment);
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager treat every page as changed, so a data-set change
			// rebuilds all pages.
			return POSITION_NONE;
		}
	}
	
	/**
	 * With one page, the image is the banner_02 one, Chinese or default. With two pages, position
	 * 0 gets home_bg_03 and position 1, or any other value, gets home_bg_02.
	 */
	private int bannerImageFor(int which) {
		if (bannerMode == 1) {
			return AppConfig.getInstance(activity).isChinese() ? R.drawable.banner_02_bg_zh
					: R.drawable.banner_02_bg;
		} else {
			switch (which) {
			case 0:
				return R.drawable.home_bg_03;
			case 1:
				return R.drawable.home_bg_02;
			default:
				break;
			}
			return R.drawable.home_bg_02;
		}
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
		// Each resume starts one cycle. The removal in onPause keeps a pause and resume from
		// leaving two cycles queued.
		handler.sendEmptyMessageDelayed(MSG_ADVANCE, BANNER_INTERVAL_MS);
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(MSG_ADVANCE);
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
	
}
