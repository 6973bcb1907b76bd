/*
 * Handles the reply to the SMS verification-code request the same way as the email case. It hides
 * the loading dialog, shows a toast by status (200 success, 404 network error, otherwise fetch
 * error), then starts the resend countdown.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

import org.apache.http.HttpStatus;

class SmsCodeResultHandler implements UserHttpService.OnRefreshCallback {
    final UserVerifyFragment fragment;

    SmsCodeResultHandler(UserVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Integer status) {
        fragment.hideLoadingDialog();
        if (status == HttpStatus.SC_OK) {
            Toast.makeText(fragment.getActivity(), R.string.user_center_alert_succ_fetch, Toast.LENGTH_SHORT).show();
        }else if(status == HttpStatus.SC_NOT_FOUND){
            Toast.makeText(fragment.getActivity(), R.string.alert_msg_error_netword, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getActivity(), R.string.user_center_alert_error_fetch, Toast.LENGTH_SHORT).show();
        }

        // Runs after every reply, success or not.
        fragment.startCountdown();
    }
}
