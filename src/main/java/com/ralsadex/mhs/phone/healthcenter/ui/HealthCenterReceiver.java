/*
 * Redraws the owning HealthCenterFragment's entry list at once on a walk-config change. On a step
 * or sleep change it redraws only when the broadcast's "extra_walk" has the same id as the newest
 * stored walk.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;

/**
 * 步数、睡眠数据或计步配置变化时刷新健康数据列表
 */
class HealthCenterReceiver extends BroadcastReceiver {
    /**
     * The owning fragment, whose package-private entryAdapter and getLatestWalk are used on every
     * broadcast.
     */
    final HealthCenterFragment owner;

    HealthCenterReceiver(HealthCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.ralsadex.mhs.phone.healthapps.ACTION_WALK_CONFIG_CHANGED".equals(action)){
            owner.entryAdapter.notifyDataSetChanged();
        }else{
            Walk lastWalk = owner.getLatestWalk();
            Walk walk = intent.getParcelableExtra("extra_walk");
            // An update about any walk other than the newest stored one is ignored, as is any
            // update when no walk is stored.
            if(lastWalk == null || walk.getId() != lastWalk.getId())
                return;
            if ("com.ralsadex.mhs.phone.healthapps.ACTION_SLEEP_DATA_CHANGED"
                    .equals(intent.getAction())) {
                owner.entryAdapter.notifyDataSetChanged();
            } else if ("com.ralsadex.mhs.phone.healthapps.ACTION_STEP_DATA_CHANGED"
                    .equals(intent.getAction())) {
                owner.entryAdapter.notifyDataSetChanged();
            }
        }
    }
}
