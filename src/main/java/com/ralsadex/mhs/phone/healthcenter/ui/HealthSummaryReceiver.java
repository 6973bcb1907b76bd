/*
 * Keeps the owning HealthSummaryFragment current. A walk-config change syncs steps through
 * WalkStepSyncTool and redraws the list at once. Step and sleep changes do the same, but only when
 * the broadcast's "extra_walk" has the id of the newest stored walk.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;

/**
 * 步数、睡眠数据或计步配置变化时同步步数并刷新健康数据列表
 */
class HealthSummaryReceiver extends BroadcastReceiver {
    /**
     * The owning fragment, whose activity, entryAdapter and getLatestWalk are used on every
     * broadcast.
     */
    final HealthSummaryFragment owner;

    HealthSummaryReceiver(HealthSummaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.ralsadex.mhs.phone.healthapps.ACTION_WALK_CONFIG_CHANGED".equals(action)){
            // In every branch the step sync is called first and the list redraw after it.
            WalkStepSyncTool.syncStepsToDb(owner.activity);
            owner.entryAdapter.notifyDataSetChanged();
        }else{
            Walk lastWalk = owner.getLatestWalk();
            Walk walk = intent.getParcelableExtra("extra_walk");
            // If no walk is stored, or the update is about a different walk, nothing is synced or
            // redrawn.
            if (lastWalk == null || walk.getId() != lastWalk.getId())
                return;
            if ("com.ralsadex.mhs.phone.healthapps.ACTION_SLEEP_DATA_CHANGED"
                    .equals(intent.getAction())) {
                WalkStepSyncTool.syncStepsToDb(owner.activity);
                owner.entryAdapter.notifyDataSetChanged();
            } else if ("com.ralsadex.mhs.phone.healthapps.ACTION_STEP_DATA_CHANGED"
                        .equals(intent.getAction())) {
                //sync steps to db here
                WalkStepSyncTool.syncStepsToDb(owner.activity);
                owner.entryAdapter.notifyDataSetChanged();
            }
    }
    }
}
