/*
 * Keeps MainActivity's tabs and fragments in step with the ViewPager: each page selection updates
 * the tab bar, stores the position as selectedTab, then resumes that tab's fragment; scroll events
 * are ignored.
 */
package com.ralsadex.mhs.phone;

import android.support.v4.view.ViewPager;

/**
 * Page change listener for the main tab pages
 */
class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity parent) {
        activity = parent;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.updateTabs(position);
        // Set before resumeFragment, which is passed this field, so both see the new page.
        activity.selectedTab = position;
        activity.resumeFragment(activity.selectedTab);
    }
}
