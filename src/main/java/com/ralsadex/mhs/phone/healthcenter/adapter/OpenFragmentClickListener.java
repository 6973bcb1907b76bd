/*
 * On a tap, opens the sleep fragment through the owning adapter's openPage with type 9, the same
 * call ItemTypeClickListener makes for an item of type 9.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.sleep.SleepFragment;

/**
 * 点击打开睡眠监听器
 *
 */
class OpenFragmentClickListener implements View.OnClickListener {

    final HealthDayAdapter owner;

    OpenFragmentClickListener(HealthDayAdapter owner){
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.openPage(owner.activity, SleepFragment.class.getName(), 9, 0, null);
    }
}
