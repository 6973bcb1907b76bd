/*
 * Handles clicks on the first forgot-password screen: back closes the activity, and get-code
 * starts a verify-code request for the typed username, or shows a toast when the field is empty.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.phone.modules.R;

/**
 * 忘记密码事件监听
 *
 */
class ForgotPwdClickListener implements View.OnClickListener {

    final ForgotPasswordFragment fragment;

    ForgotPwdClickListener(ForgotPasswordFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // Runs before the id check, so the keyboard is hidden on every click, including back.
        fragment.hideKeyboard();
        int id = v.getId();
        if (id == R.id.title_bar_back) {
            // 返回
            fragment.getActivity().finish();
        } else if (id == R.id.vGetCode) {
            // 获取验证码
            String account = fragment.usernameEdit.getText().toString();
            if (fragment.usernameEdit.length() < 1) {
                // 用户名为空
                Toast.makeText(fragment.getActivity(), R.string.user_center_login_forgot_alert_need_username, Toast.LENGTH_SHORT).show();
            } else {
                // 请求验证码
                fragment.requestVerifyCodeAndRemember(account);
            }
        }
    }
}
