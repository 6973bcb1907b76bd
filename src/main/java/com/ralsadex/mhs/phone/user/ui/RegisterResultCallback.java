/*
 * Handles the reply to the request sent by RegisterClickListener, logging the user in on success
 * and choosing an error toast otherwise.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.android.event.EventRecorder;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

class RegisterResultCallback implements UserHttpService.OnDetailCallback {
	final RegisterClickListener listener;

	RegisterResultCallback(RegisterClickListener listener) {
		this.listener = listener;
	}

	@Override
    public void onResult(Integer code, UserInfo user) {
		// Hidden on every outcome, before the code is checked.
		listener.activity.hideLoading();
        if (code == 200) {

            // A LOGIN event is recorded only on success, before the user is saved.
            EventRecorder.record(EventRecorder.LOGIN);

			Toast.makeText(listener.activity, R.string.user_login_success, Toast.LENGTH_SHORT).show();
			// 登录成功后, 需要保存用户数据
			UserMgr.login(listener.activity, user);

			listener.activity.finish();

            // Unverified users are sent on to the verify screen after the activity is told to
            // finish.
            if (!user.verified) {
                UserCenterNavigator.openUserVerify(listener.activity);
            }
		} else if (code == 404 || 617 == code) {
			Toast.makeText(listener.activity, R.string.alert_msg_error_netword, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(listener.activity, R.string.user_login_failed, Toast.LENGTH_SHORT).show();
		}
    }
}
