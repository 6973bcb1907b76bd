/*
 * Checks the login form and starts the server login, with LoginResultCallback handling the reply.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.modules.R;

class LoginSubmitListener implements View.OnClickListener {
	final LoginFragment fragment;

	LoginSubmitListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
        // Runs before validation, so the keyboard closes even when the form is rejected.
        fragment.hideKeyboard();

        String username = fragment.usernameEdit.getText().toString();
        String password = fragment.passwordEdit.getText().toString();

        // The length counts raw characters, so a name made only of spaces passes here and is left
        // to the format check.
        if (fragment.usernameEdit.length() < 1 || fragment.passwordEdit.length() < 1) {
            Toast.makeText(fragment.getActivity(), R.string.user_login_alert_need_name_password, Toast.LENGTH_SHORT).show();
            return;
        }

        if (ImageUrlUtils.isMobileNumber(username) || ImageUrlUtils.isEmail(username)) {
			// The spinner is shown only when a request is actually sent; the callback hides it.
			fragment.showLoadingDialog();
            fragment.httpClient.login(0, username, password, new LoginResultCallback(this));
        } else {
            fragment.showToastResId(R.string.user_register_alert_invalue_phone_or_email);
        }
	}
}
