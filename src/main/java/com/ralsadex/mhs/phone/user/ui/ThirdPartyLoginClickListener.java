/*
 * Starts a QQ, Weibo or WeChat sign-in, depending on which login view was clicked.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.modules.R;

class ThirdPartyLoginClickListener implements View.OnClickListener {
	final UserCenterLoginActivity activity;

	ThirdPartyLoginClickListener(UserCenterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

        // Called first so that the login handler and callback read below are set up.
        activity.ensureHelpers();

        int id = v.getId();
        // Clicks from any other view id are ignored.
        if (id == R.id.vQqLogin) {

            activity.loginHandler.loginQq(activity.loginCallback);

        } else if (id == R.id.vWeiboLogin) {

            activity.loginHandler.loginWeibo(activity.loginCallback);

        } else if (id == R.id.vWechatLogin) {

            activity.loginHandler.loginWeixin(activity.loginCallback);

        }

	}
}
