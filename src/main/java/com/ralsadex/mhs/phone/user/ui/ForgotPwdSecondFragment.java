/*
 * Shows the second forgot-password screen, collecting a verify code and the new password twice for
 * the username passed in the activity's intent. One listener serves every button and reads the
 * inputs, username and HTTP client from here, so the views and client are set in onCreateView and
 * the username in onResume.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralsadex.mhs.android.tools.PasswordValidator;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
 * 当验证码获取后，输入验证码和新密码
 *
 */
public class ForgotPwdSecondFragment extends PhoneFragment {

	private Button confirmButton;
	private Button getCodeButton;
	/**
	 * Package-private so the click listener can read the inputs and CodeFetchCallback can fill in
	 * a fetched code.
	 */
	EditText verifyCodeInput;
	EditText newPwdInput;
	EditText confirmPwdInput;

	UserHttpService requestClient;

	/**
	 * 当前操作的用户
	 */
	String username;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View v = inflater.inflate(R.layout.frg_user_center_login_forgot_pwd2, container, false);
		initViews(v);
		initHttp();
		return v;
	}

	private void initViews(View v) {
		TitleBarHelper.setTitle(v, R.string.user_center_login_forgot_pwd2_title);
		TitleBarHelper.setBackClickListener(v, clickListener);

		confirmButton = (Button) v.findViewById(R.id.vEnter);
		confirmButton.setOnClickListener(clickListener);
		getCodeButton = (Button) v.findViewById(R.id.vGetCode);
		getCodeButton.setOnClickListener(clickListener);
		verifyCodeInput = (EditText) v.findViewById(R.id.vVerifyCode);
		newPwdInput = (EditText) v.findViewById(R.id.vNewPwd1);
		confirmPwdInput = (EditText) v.findViewById(R.id.vNewPwd2);
	}

	private void initHttp() {
		requestClient = new UserHttpService(getActivity());
	}

	@Override
	public void onResume() {
		// Re-read on every resume from the intent extra USERNAME; it is null when the extra is
		// absent.
		username = getActivity().getIntent().getStringExtra("USERNAME");
		super.onResume();
	}

	/**
	 * As a field initializer this runs when the fragment is constructed, before onCreateView, so
	 * initViews can attach it.
	 */
	private View.OnClickListener clickListener = new ForgotPwdSecondClickListener(this);

	/**
	 * 校验新密码：非空、两次一致、长度 6~20 且符合密码规则
	 */
	boolean checkPasswords(String pwd, String cPwd) {
		// Checks run in order and only the first failure is shown: "abc12" typed twice passes
		// emptiness and equality but fails the 6 to 20 length rule, while "abc123" and "abc124"
		// fail on equality first.
		if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(cPwd)) {
			showToastResId(R.string.user_center_login_forgot_pwd_need_pwd);
		} else if (!pwd.equals(cPwd)) {
			showToastResId(R.string.user_center_login_forgot_pwd_unequal);
		} else if (pwd.length() < 6 || pwd.length() > 20) {
			showToastResId(R.string.user_center_account_change_pwd_alert_len);
		} else if(!PasswordValidator.check(PasswordValidator.PATTERN, pwd)){
			showToastResId(R.string.user_center_account_change_pwd_set);
        } else {
			return true;
		}

		return false;

	}
}
