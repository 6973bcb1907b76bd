/*
 * Handles the activate reply. On 200 it passes the returned info string to submitVerifyCode to log
 * in; any other status, 404 included, shows the wrong-code toast.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

import org.apache.http.HttpStatus;

class VerifyCodeResultHandler implements UserHttpService.OnLoadCallback {
    final VerifyButtonListener listener;

    VerifyCodeResultHandler(VerifyButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Integer code, String info) {
        listener.fragment.hideLoadingDialog();
        if (code == HttpStatus.SC_OK) {
            listener.fragment.submitVerifyCode(info);
        }
        else {
            listener.fragment.showToastResId(R.string.user_center_alert_error_verify_code);
        }
    }
}
