/*
 * Shows the email-or-phone login form and wires each control to its own listener class in this
 * package. Those listeners read the package-private edit boxes and HTTP service directly, so
 * initViews must run before any click, and initServices supplies the service that the submit
 * listener calls. The back button finishes the hosting activity, and the forgot-password and
 * register links open their screens through the navigator.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.user.login.OauthLogin;

public class LoginFragment extends PhoneFragment {

	private Button loginButton;
	/**
	 * Package-private so LoginSubmitListener can read the typed name and password.
	 */
	EditText usernameEdit;
	EditText passwordEdit;

	private TextView registerLinkView;
	private TextView forgotLinkView;

	/**
	 * Created in initServices; null until onCreateView has run.
	 */
	UserHttpService httpClient;
	private OauthLogin oauthLogin;

	private View qqLoginView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.USER_LOGIN;
		View view = inflater.inflate(R.layout.frg_user_center_login, parent, false);
		initViews(view);
		initServices();
		return view;
	}

	private void initViews(View view) {

		TitleBarHelper.setTitle(view, R.string.user_login);
		TitleBarHelper.setOnBackClickListener(view, new LoginCloseClickListener(this));

		loginButton = (Button) view.findViewById(R.id.button1);
		loginButton.setOnClickListener(loginClickListener);

		usernameEdit = (EditText) view.findViewById(R.id.username_text);
		passwordEdit = (EditText) view.findViewById(R.id.editText2);
		// Done on the password keyboard only hides the keyboard; it does not submit.
		passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(this));

		forgotLinkView = (TextView) view.findViewById(R.id.textView1);
		forgotLinkView.setOnClickListener(new ForgotPasswordLinkClickListener(this));

		registerLinkView = (TextView) view.findViewById(R.id.textView2);
		registerLinkView.setOnClickListener(new RegisterLinkClickListener(this));

		qqLoginView = view.findViewById(R.id.vQqLogin);
		qqLoginView.setOnClickListener(qqLoginClickListener);
	}

	private void initServices() {
		httpClient = new UserHttpService(getActivity());
		oauthLogin = new OauthLogin(getActivity());
	}


	/**
	 * Field initializers run at construction, before onCreateView, so both listener fields are
	 * ready when initViews attaches them.
	 */
	private View.OnClickListener qqLoginClickListener = new LoginQqClickListener(this);

	/**
	 * 登录按钮事件
	 */
	private View.OnClickListener loginClickListener = new LoginSubmitListener(this);
}
