/*
 * Handles the app server's answer to a Weibo-based login: on code 200 it records the login, saves
 * the user and closes the screen.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.event.EventRecorder;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.user.login.LoginService;

class WeiboLoginResultCallback implements LoginService.LoginResultCallback {
	final ThirdPartyLoginListener listener;

	WeiboLoginResultCallback(ThirdPartyLoginListener listener) {
		this.listener = listener;
	}

    @Override
    public void onResult(Integer resultCode, UserInfo userInfo) {

        // Hidden before the code is checked, so the spinner shown before the request clears on
        // every outcome.
        listener.activity.hideLoading();

        if (resultCode == 200) {

            EventRecorder.record(EventRecorder.LOGIN);

            UserMgr.login(listener.activity.getApplication(), userInfo);
            listener.activity.showToast("微博登录成功");

            listener.activity.finish();

        } else if (resultCode == 404) {

            listener.activity.showToast("网络错误");

        } else {

            // Any other code shows a generic error.
            listener.activity.showToast("未知错误");

        }

    }
}
