/*
 * Handles clicks on the second forgot-password screen, where the user enters the verify code and a
 * new password. Submitting and resending both show a loading dialog and call the fragment's
 * UserHttpService, leaving PwdResetCallback or CodeFetchCallback to dismiss it and report the
 * result.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.phone.modules.R;

class ForgotPwdSecondClickListener implements View.OnClickListener {

    final ForgotPwdSecondFragment fragment;

    ForgotPwdSecondClickListener(ForgotPwdSecondFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard();

        int id = v.getId();
        if (id == R.id.title_bar_back) {
            fragment.getActivity().finish();
        } else if (id == R.id.vEnter) {
            // 确认提交
            String vcode = fragment.verifyCodeInput.getText().toString();
            String pwd = fragment.newPwdInput.getText().toString();
            String cPwd = fragment.confirmPwdInput.getText().toString();
            // The verify code is checked before the passwords; checkPasswords shows its own toast
            // when it returns false, so any failed check sends no request.
            if (vcode.length() < 1) {
                Toast.makeText(fragment.getActivity(), R.string.user_center_alert_need_verify_code, Toast.LENGTH_SHORT).show();
            } else if (fragment.checkPasswords(pwd, cPwd)) {
                fragment.showLoadingDialog();
                fragment.requestClient.resetPassword(fragment.username, vcode, pwd, new PwdResetCallback(this));
            }
        } else if (id == R.id.vGetCode) {
            // 获取验证码
            fragment.showLoadingDialog();
            fragment.requestClient.resendVerifyCode(fragment.username, new CodeFetchCallback(this));
        }
    }

}
