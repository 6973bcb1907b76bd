/*
 * Builds the change-password screen by inflating its layout and wiring the save button and the
 * title-bar back control to one shared click listener. It also creates the HTTP client that
 * listener uses. The listener reads the package-visible edit fields and calls validateInputs
 * before any request is sent.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralsadex.mhs.android.tools.PasswordUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
 * 修改密码
 *
 */
public class ChangePwdFragment extends PhoneFragment {
	EditText	confirmPwdEdit;
	EditText 	newPwdEdit;
	EditText	oldPwdEdit;	
	private Button 		saveButton;
	/**
	 * Assigned in onCreateView, so it stays null until the view has been created; the click
	 * listener depends on that order.
	 */
	UserHttpService httpClient;
	
	/**
	 * 按钮控件的点击事件监听器
	 */
	private View.OnClickListener clickListener = new ChangePwdClickListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.CHANGE_PASSWORD;
		View view = inflater.inflate(R.layout.frg_user_center_account_change_pwd, container, false);
		
		// Clicks can only arrive after onCreateView returns, by which point both the views and the
		// client are set.
		bindViews(view);
		createHttpClient();
		return view;
	}
	
	private void createHttpClient() {
		httpClient = new UserHttpService(getActivity());
	}

	/**
	 * 初始化界面的所有控件
	 */
	private void bindViews(View view) {		
		saveButton = (Button) view.findViewById(R.id.save_btn);
		saveButton.setOnClickListener(clickListener);
		
		oldPwdEdit = (EditText) view.findViewById(R.id.oldpwd_text);
		newPwdEdit = (EditText) view.findViewById(R.id.newpwd1_text);
		confirmPwdEdit = (EditText) view.findViewById(R.id.newpwd2_text);
		
		TitleBarHelper.setTitle(view, R.string.user_center_login_forgot_pwd2_title);
		TitleBarHelper.setBackClickListener(view, clickListener);
	}

	/**
	 * 检测用户输入是否合法
	 * 
	 * @param oldpwd 旧密码
	 * @param newpwd1 新密码
	 * @param newpwd2 确认密码
	 * @return 合法返回true，不合法返回false
	 */
	boolean validateInputs(String oldpwd, String newpwd1, String newpwd2) {
		// Checks run in order and stop at the first failure, each showing one toast: empty old
		// password, either new field empty, a mismatch, a length outside 6 to 20, then the pattern
		// check. For example, "abc12" entered twice passes the first three checks but fails on
		// length, since 5 is less than 6.
		boolean result = false;
		
		if (TextUtils.isEmpty(oldpwd)) {
			showToastResId(R.string.user_center_account_change_pwd_alert_need_oldps);
		} else if (TextUtils.isEmpty(newpwd1) || TextUtils.isEmpty(newpwd2)) {
			showToastResId(R.string.user_center_login_forgot_pwd_need_pwd);
		} else if (!newpwd1.equals(newpwd2)) {
			showToastResId(R.string.user_center_login_forgot_pwd_unequal);
		} else if (newpwd1.length() < 6 || newpwd1.length() > 20) {
			showToastResId(R.string.user_center_account_change_pwd_alert_len);
		}else if(!PasswordUtils.matches(PasswordUtils.PASSWORD_PATTERN, newpwd1)) {
			showToastResId(R.string.user_center_account_change_pwd_set);
		}
		else {
			result = true;
		}
		
		return result;
	}
}
