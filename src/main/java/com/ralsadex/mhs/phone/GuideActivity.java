/*
 * Shows the first-run guide as four fragments in a ViewPager: three guide pages followed by the
 * gender page. The back key is swallowed unless the launching intent sets the support_key_back
 * extra to true.
 */
package com.ralsadex.mhs.phone;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.ralsadex.mhs.phone.ui.GenderGuideFragment;
import com.ralsadex.mhs.phone.ui.GuideOneFragment;
import com.ralsadex.mhs.phone.ui.GuidePageThreeFragment;
import com.ralsadex.mhs.phone.ui.GuideTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
	public static final String ACTION_SHOW_GUIDE = "com.ralsadex.mhs.phone.action.SHOW_APP_GUIDE";
	private static final String EXTRA_SUPPORT_KEY_BACK = "support_key_back";
	ViewPager viewPager;
	List<Fragment> fragments = new ArrayList<Fragment>();
	boolean supportKeyBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// initFragments runs before initViewPager, so the list already holds all four pages when
		// the adapter is attached.
		initFragments();
		initViewPager();
		supportKeyBack = getIntent().getBooleanExtra(EXTRA_SUPPORT_KEY_BACK, false);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		GuidePagerAdapter adapter = new GuidePagerAdapter(this, getFragmentManager());
		viewPager.setAdapter(adapter);
	}

	private void initFragments() {
		// Clearing first keeps the list at exactly four pages if this runs again.
		fragments.clear();
		fragments.add(new GuideOneFragment());
		fragments.add(new GuideTwoFragment());
		fragments.add(new GuidePageThreeFragment());
		fragments.add(new GenderGuideFragment());
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the event, so the default back handling that finishes the
		// activity never runs; every other key still reaches the superclass.
		if(!supportKeyBack && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
