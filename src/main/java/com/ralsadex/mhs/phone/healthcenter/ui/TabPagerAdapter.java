/*
 * Supplies the four tabs of HealthCenterMainFragment's tab controller, picking each tab's title
 * and fragment by position in two parallel switches. Positions 1 and 2 both use
 * HealthCenterFragment, built with 0 and 1 respectively.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.ralsadex.mhs.phone.ui.tab.adapter.FragmentTabAdapter;

class TabPagerAdapter extends FragmentTabAdapter {
    final HealthCenterMainFragment owner;

    TabPagerAdapter(HealthCenterMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // Must match the cases in getTabTitle and createFragment.
        return 4;
    }
    @Override
    protected View createTabView(Context context, String tabName) {
        return super.createTabView(context,tabName);
    }
    @Override
    public String getTabTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "日";
                break;
            case 1:
                title = "月";
                break;
            case 2:
                title = "年";
                break;
            case 3:
                title = "综合指导";
                break;
        }
        // Any position outside 0 to 3 gets an empty title.
        return title;
    }

    @Override
    public Fragment createFragment(Context context, int position) {
        FragmentHelper frag = null;
        switch (position) {
            case 0:
                frag = new HealthSummaryFragment();
                break;
            case 1:
                frag = new HealthCenterFragment(0);
                break;
            case 2:
                frag = new HealthCenterFragment(1);
                break;
            case 3:
                frag = new SuggestWrapperFragment();
                break;
        }
        // Any position outside 0 to 3 returns null.
        return frag;
    }
}
