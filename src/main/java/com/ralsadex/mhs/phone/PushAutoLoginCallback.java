/*
 * Callback WelcomeActivity gives UserMgr.autoLogin; when login finishes, it updates the push
 * binding with the application context and false.
 */
package com.ralsadex.mhs.phone;

import com.ralsadex.mhs.phone.push.BDPushMessageReceiver;

class PushAutoLoginCallback implements UserMgr.LoginCallback {
    final WelcomeActivity activity;

    PushAutoLoginCallback(WelcomeActivity ac) {
        activity = ac;
    }

    @Override
    public void onFinished() {
        BDPushMessageReceiver.updateBinding(activity.getApplicationContext(), false);
    }
}
