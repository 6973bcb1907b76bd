/*
 * Reports a forgot-password result code for the entered account: on 200 it opens the
 * reset-password screen for that account and finishes the current activity, 404 or 617 shows a
 * network-error toast, and any other code a fetch-error toast.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

class LoginResultCallback2 implements UserHttpService.OnDeleteCallback {
    final ForgotPasswordFragment fragment;
    final String account;

    LoginResultCallback2(ForgotPasswordFragment f, String a) {
        fragment = f;
        account = a;
    }

    @Override
    public void onResult(Integer arg0) {
        // The loading dialog is dismissed before any branch runs.
        fragment.hideLoadingDialog();
        if (arg0 == 200) {
            UserCenterNavigator.openResetPassword(fragment.getActivity(), account);
            fragment.getActivity().finish();
        } else if (arg0 == 404 || 617 == arg0) {
            Toast.makeText(fragment.getActivity(), R.string.alert_msg_error_netword, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getActivity(), R.string.user_center_alert_error_fetch, Toast.LENGTH_SHORT).show();
        }

    }
}
