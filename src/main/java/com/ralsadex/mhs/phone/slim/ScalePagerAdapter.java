/*
 * Serves the fat-scale pages straight from the owner's fragments list by position. destroyItem
 * skips the superclass call, so a page that scrolls out of range stays attached in the fragment
 * manager.
 */
package com.ralsadex.mhs.phone.slim;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

// 相应的pageadapter
class ScalePagerAdapter extends FragmentPagerAdapter {
    final FatScaleFragment owner;

    ScalePagerAdapter(FatScaleFragment owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are kept, not destroyed
    }

    @Override
    public Fragment getItem(int pos) {
        return owner.fragments.get(pos);
    }

    @Override
    public int getCount() {
        return owner.fragments.size();
    }

}
