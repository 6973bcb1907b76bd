/*
 * Login screen with username and password fields and three social login views. onCreate inflates
 * the layout and wires each view to a listener class that is given this activity, then creates the
 * UserHttpService. The EditTexts, session, loginRequest and loginHandler are package-visible
 * rather than private. ensureHelpers lazily creates the OauthLogin and LoginService, and results
 * returned to this activity are passed to the OauthLogin handler.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.user.login.LoginService;
import com.ralsadex.mhs.phone.user.login.OauthCallback;
import com.ralsadex.mhs.phone.user.login.OauthLogin;

public class UserCenterLoginActivity extends BaseModulesActivity {

	private Button loginButton;
	private TextView registerText;
	EditText usernameText;
	EditText passwordText;
	private TextView forgotText;
	private View weiboLoginView;
	private View qqLoginView;
	private View wechatLoginView;
	
	
	LoginService session;
	UserHttpService loginRequest;
	

	/**
	 * Both listeners are built during field initialisation, before onCreate runs, and are given
	 * this activity.
	 */
	private View.OnClickListener loginClick = new RegisterClickListener(this);
	private View.OnClickListener socialLoginClick = new ThirdPartyLoginClickListener(this);


	OauthLogin loginHandler;

	OauthCallback loginCallback = new ThirdPartyLoginListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_center_login);
		initViews();
		initRequest();
	}

	private void initViews() {
		TitleBarHelper.setTitle(this, R.string.user_login);
		TitleBarHelper.setBackClickListener(this, new UserCenterLoginCloseClickListener(this));
		loginButton = (Button) findViewById(R.id.button1);
		loginButton.setOnClickListener(loginClick);
		usernameText = (EditText) findViewById(R.id.username_text);
		passwordText = (EditText) findViewById(R.id.editText2);
		passwordText.setOnEditorActionListener(new UserCenterLoginEditorActionListener(this));
		forgotText = (TextView) findViewById(R.id.textView1);
		forgotText.setOnClickListener(new UserCenterForgotPasswordLinkClickListener(this));
		registerText = (TextView) findViewById(R.id.textView2);
		registerText.setOnClickListener(new UserCenterRegisterLinkClickListener(this));

		// 社会化登录
		qqLoginView = findViewById(R.id.vQqLogin);
		// One shared listener serves all three social views; View.OnClickListener receives the
		// clicked view as its argument.
		qqLoginView.setOnClickListener(socialLoginClick);
		weiboLoginView = findViewById(R.id.vWeiboLogin);
		weiboLoginView.setOnClickListener(socialLoginClick);
		wechatLoginView = findViewById(R.id.vWechatLogin);
		wechatLoginView.setOnClickListener(socialLoginClick);
	}

	private void initRequest() {
		loginRequest = new UserHttpService(this);
	}

	/**
	 * 生成相关对象实例。
	 */
	final void ensureHelpers() {
		// Each helper is created at most once and then reused, so the method can be called any
		// number of times.
		if (loginHandler == null) {
			loginHandler = new OauthLogin(this);
		}
		if (session == null) {
			session = new LoginService();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ensures loginHandler is non-null before forwarding every result, whatever its request
		// code.
		ensureHelpers();
		loginHandler.onActivityResult(requestCode, resultCode, data);
	}

	protected void hideKeyboard() {
		// When no view has focus, getCurrentFocus returns null and the resulting exception is
		// swallowed, which also skips the soft input mode change.
		try {
			InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			systemService.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch (Exception e) {
		}
	}

	void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
}
