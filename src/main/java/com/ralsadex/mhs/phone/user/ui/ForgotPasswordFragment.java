/*
 * Asks the server for a password-reset verification code for a typed account name. The view is
 * inflated and wired first, then the HTTP service is created, so the request methods work only
 * after onCreateView has run. The last name tried is kept in a static field and filled back into
 * the box when the screen is shown again.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class ForgotPasswordFragment extends PhoneFragment {

	EditText usernameEdit;
	private Button getCodeButton;

	private UserHttpService httpClient;

	/** 最近一次试图获取验证码的用户名  **/
	public static String savedUsername = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_user_center_login_forgot_pwd1, parent, false);
		initViews(view);
		initServices();
		return view;
	}

	private void initViews(View view) {
		TitleBarHelper.setTitle(view, R.string.user_center_fetch_verify_code);
		TitleBarHelper.setOnBackClickListener(view, getCodeClickListener);

		getCodeButton = (Button) view.findViewById(R.id.vGetCode);
		getCodeButton.setOnClickListener(getCodeClickListener);

		usernameEdit = (EditText) view.findViewById(R.id.vUsername);
		if (!TextUtils.isEmpty(savedUsername)) {
			usernameEdit.setText(savedUsername);
		}
	}

	private void initServices() {
		httpClient = new UserHttpService(getActivity());
	}

	/**
	 * Built at construction, before onCreateView, so initViews can attach it.
	 */
	private View.OnClickListener getCodeClickListener = new ForgotPwdClickListener(this);

	final void requestVerifyCode(final String username) {
        showLoadingDialog();

		// Mobile numbers and other names use different service calls and result callbacks.
		if (ImageUrlUtils.isMobileNumber(username)) {
			httpClient.sendVerifyCode(username, new LoginResultCallback2(this, username));
		} else {
		    httpClient.requestVerifyCode(username, new LoginResultRetryCallback(this, username));
        }
	}

	final void requestVerifyCodeAndRemember(String username) {
		// Stored before the check, so the name is filled back in later even if the check fails.
		savedUsername = username;
		httpClient.checkAccountExists(username, new CheckResultCallback(this, username));
	}
}
