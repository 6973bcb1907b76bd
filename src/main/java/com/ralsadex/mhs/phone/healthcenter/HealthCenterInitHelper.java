/*
 * Startup hook that registers a LogInOutReceiver for login, logout and login-status-changed
 * broadcasts, then loads the current member through InitDBTool.
 */
package com.ralsadex.mhs.phone.healthcenter;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsadex.mhs.phone.IBaseProgramInit;
import com.ralsadex.mhs.phone.healthcenter.ui.InitDBTool;
import com.ralsadex.mhs.phone.healthcenter.ui.LogInOutReceiver;
import com.ralsadex.user.v2.svc.UserActions;

public class HealthCenterInitHelper implements IBaseProgramInit {
    @Override
    public int init(Context context) {
        LogInOutReceiver receiver = new LogInOutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UserActions.ACTION_LOGIN);
        filter.addAction(UserActions.ACTION_LOGOUT);
        filter.addAction("com.ralsadex.mhs.phone.ACTION_LOGIN_STATUS_CHANGED");
        // LocalBroadcastManager delivers only broadcasts sent through it within this process, and
        // each call to init registers another receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        InitDBTool.initCurrentMember(context);
        // Returns 1 in every case.
        return 1;
    }
}
