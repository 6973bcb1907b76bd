/*
 * Handles the server's reply to an email-or-phone login made from the login fragment: on success
 * it saves the user and closes the screen, otherwise it shows an error toast.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

class LoginResultCallback implements UserHttpService.OnDetailCallback {
	final LoginSubmitListener submitListener;

	LoginResultCallback(LoginSubmitListener submitListener) {
		this.submitListener = submitListener;
	}

	@Override
    public void onResult(Integer code, UserInfo user) {
		// Hidden first, so every outcome, including errors, clears the spinner.
		submitListener.fragment.hideLoadingDialog();
        if (code == 200) {
            Toast.makeText(submitListener.fragment.getActivity(), R.string.user_login_success, Toast.LENGTH_SHORT).show();
			// 登录成功后, 需要保存用户数据
			UserMgr.login(submitListener.fragment.getActivity(), user);
			submitListener.fragment.getActivity().finish();

            // Unverified users are sent on to the verify screen right after the login screen is
            // told to finish.
            if (!user.verified) {
                UserCenterNavigator.openUserVerify(submitListener.fragment.getActivity());
            }
		} else if (code == 404 || 617 == code) {
			Toast.makeText(submitListener.fragment.getActivity(), R.string.alert_msg_error_netword, Toast.LENGTH_SHORT).show();
		} else {
            Toast.makeText(submitListener.fragment.getActivity(), R.string.user_login_failed, Toast.LENGTH_SHORT).show();
		}
    }
}
