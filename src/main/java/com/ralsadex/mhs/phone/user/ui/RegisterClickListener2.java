/*
 * Handles clicks on the registration screen's license link, submit button and password eye icon,
 * telling the views apart by identity. Submit runs its checks in order and, if every check passes,
 * shows a loading dialog and calls register. RegisterResultCallback2 then reaches the fragment
 * through this listener.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.modules.R;

/**
 * Register ClickListener
 */
class RegisterClickListener2 implements View.OnClickListener {

    final RegisterFragment fragment;

    RegisterClickListener2(RegisterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard();

        if (v == fragment.licenseText) {
            UserCenterNavigator.openLicense(fragment.getActivity());

        } else if (v == fragment.submitButton) {
            String name = fragment.nameInput.getText().toString();
            String pwd = fragment.passwordInput.getText().toString();
            // This message appears only when both fields are empty; an empty name with a typed
            // password falls through to the phone or email check.
            if (name.length() < 1 && pwd.length() < 1) {
                fragment.showToastResId(R.string.user_register_alert_need_name_password);

            } else if (!ImageUrlUtils.isPhoneNumber(name) && !ImageUrlUtils.isEmail(name)) {
                fragment.showToastResId(R.string.user_register_alert_invalue_phone_or_email);

            } else if (!fragment.licenseCheckBox.isChecked()) {
                fragment.showToastResId(R.string.user_license_agreement_alert_msg);
            } else if (fragment.checkPassword(pwd)) {
                fragment.showLoadingDialog();
                fragment.api.register(name, pwd, new RegisterResultCallback2(this));
            }
        } else if (fragment.eyeView == v) {
            // 切换密码明文/密文显示
            if ((fragment.passwordInput.getInputType() & 0x80) == 0x80) {
                fragment.passwordInput.setInputType(0x01);
                fragment.eyeView.setImageResource(R.drawable.ic_user_center_eye_dis);
            } else {
                fragment.passwordInput.setInputType(0x81);
                fragment.eyeView.setImageResource(R.drawable.ic_user_center_eye);
            }
        }
    }
}
