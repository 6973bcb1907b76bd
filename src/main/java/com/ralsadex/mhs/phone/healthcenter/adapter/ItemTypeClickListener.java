/*
 * Sends a tap on a health list row to the screen for that row's itemType. Types 1 to 9 each ask
 * the owning adapter's openPage to show one fragment class by name. Type 0 instead pushes a
 * walk-configuration fragment with animation through CommonUtils.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.dailyhealth.home.WalkConfigFragment;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.ui.bloodpressure.BloodPressureFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.bp.BpResultFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.fat.FatTestFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.glucose.GlucoseTestFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.heartrate.HeartRateFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.rest.RestFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.sleep.SleepFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.sport.SportFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.temp.TempFragment;

/**
 * 项目类型点击监听器
 */
class ItemTypeClickListener implements View.OnClickListener {

    final HealthDayAdapter owner;

    final ListItem item;

    ItemTypeClickListener(HealthDayAdapter owner, ListItem item){
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View arg0) {
        // itemType is read on each click, so the item's current value picks the screen. A value
        // outside 0 to 9 matches no case, and the click does nothing.
        switch (item.itemType) {
            case 0: {
                // Type 0 alone skips openPage and adds a new WalkConfigFragment straight onto the
                // adapter's activity.
                CommonUtils.addFragmentWithAnimation(owner.activity,
                        new WalkConfigFragment(), false);
                break;
            }
            case 1:
                // Every openPage call passes a fragment class name and a type number equal to its
                // case label; the trailing 0 and null are the same in every case.
                owner.openPage(owner.activity, SportFragment.class.getName(), 1, 0, null);
                break;

            case 2:
                owner.openPage(owner.activity, BloodPressureFragment.class.getName(), 2, 0, null);
                break;

            case 3:
                owner.openPage(owner.activity, TempFragment.class.getName(), 3, 0, null);
                break;

            case 4:
                owner.openPage(owner.activity, BpResultFragment.class.getName(), 4, 0, null);
                break;

            case 5:
                owner.openPage(owner.activity, GlucoseTestFragment.class.getName(), 5, 0, null);
                break;

            case 6:
                owner.openPage(owner.activity, HeartRateFragment.class.getName(), 6, 0, null);
                break;

            case 7: {
                owner.openPage(owner.activity, FatTestFragment.class.getName(), 7, 0, null);
                break;
            }

            case 8:
                owner.openPage(owner.activity, RestFragment.class.getName(), 8, 0, null);
                break;

            case 9:
                // Type 9 opens the sleep page with exactly the arguments OpenFragmentClickListener
                // uses.
                owner.openPage(owner.activity, SleepFragment.class.getName(), 9, 0, null);
                break;
        }
    }
}
