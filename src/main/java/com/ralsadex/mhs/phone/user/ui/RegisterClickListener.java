/*
 * Checks the activity's name and password fields and sends them through its login request, with
 * RegisterResultCallback handling the reply.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.modules.R;

class RegisterClickListener implements View.OnClickListener {
	final UserCenterLoginActivity activity;

	RegisterClickListener(UserCenterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard();

        // The name is trimmed, but the empty check below reads the untrimmed field: a name of
        // three spaces passes that check, trims to empty and then fails the phone-or-email check.
        String username = activity.usernameText.getText().toString().trim();
        String password = activity.passwordText.getText().toString();

        if (activity.usernameText.length() < 1 || activity.passwordText.length() < 1) {
            Toast.makeText(activity, R.string.user_login_alert_need_name_password, Toast.LENGTH_SHORT).show();
            return;
        }

        if (ImageUrlUtils.isMobileNumber(username) || ImageUrlUtils.isEmail(username)) {
			// Shown only once a request is sent; the callback hides it.
			activity.showLoading();
            activity.loginRequest.login(0, username, password, new RegisterResultCallback(this));
        } else {
            Toast.makeText(activity, R.string.user_register_alert_invalue_phone_or_email, Toast.LENGTH_SHORT).show();
        }
	}
}
