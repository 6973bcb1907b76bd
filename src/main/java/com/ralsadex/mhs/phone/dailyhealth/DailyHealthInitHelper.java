/*
 * Module startup hook: init starts the daily health background tasks through CommonUtils and
 * always reports 1 to its caller.
 */
package com.ralsadex.mhs.phone.dailyhealth;

import android.content.Context;

import com.ralsadex.mhs.phone.IBaseProgramInit;
import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;

/**
 * 每日健康模块初始化
 */
public class DailyHealthInitHelper implements IBaseProgramInit {

    @Override
    public int init(Context ctx) {
        System.out.println("HealthAppsInitHelper初始化");
        CommonUtils.startBackgroundTasks(ctx);
        return 1;
    }

}
