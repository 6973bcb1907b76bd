/*
 * Handles the result of a verify-code resend on the second forgot-password screen, reaching the
 * fragment through the click listener that sent the request.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

class CodeFetchCallback implements UserHttpService.OnUpdateCallback {
    final ForgotPwdSecondClickListener parent;

    CodeFetchCallback(ForgotPwdSecondClickListener p) {
        parent = p;
    }

    @Override
    public void onResult(Integer arg0, String arg1) {
        // arg1 is the verify code.
        parent.fragment.hideLoadingDialog();
        // The loading dialog shown before the request is dismissed first, whatever the outcome; on
        // 200 the returned code is written straight into the verify-code field.
        if (arg0 == 200) {
            // set the code.
            parent.fragment.verifyCodeInput.setText(arg1);
        } else {
            Toast.makeText(parent.fragment.getActivity(), R.string.user_center_alert_error_fetch, Toast.LENGTH_SHORT).show();
        }
    }
}
