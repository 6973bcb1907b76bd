/*
 * Reports the result of a password reset, reaching the fragment through the listener that sent it:
 * the loading dialog is dismissed, then 200 shows a success toast and finishes the activity, 404
 * or 617 a network-error toast, and any other code a reset-failed toast.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

class PwdResetCallback implements UserHttpService.OnSaveCallback {
    final ForgotPwdSecondClickListener parent;

    PwdResetCallback(ForgotPwdSecondClickListener p) {
        parent = p;
    }

    @Override
    public void onResult(Integer arg0) {
        parent.fragment.hideLoadingDialog();
        if (arg0 == 200) {
            Toast.makeText(parent.fragment.getActivity(), R.string.user_center_login_forgot_pwd_alert_success, Toast.LENGTH_SHORT).show();
            parent.fragment.getActivity().finish();
        } else if (arg0 == 404 || 617 == arg0) {
            Toast.makeText(parent.fragment.getActivity(), R.string.alert_msg_error_netword, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(parent.fragment.getActivity(), R.string.user_center_login_forgot_pwd_alert_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
