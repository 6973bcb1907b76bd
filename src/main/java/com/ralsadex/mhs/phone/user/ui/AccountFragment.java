/*
 * Shows the signed-in user's account page: nickname, password and phone rows, a bind-phone row for
 * email logins only, and a logout button, all wired to one AccountClickListener. editNick opens a
 * text input prefilled with the stored nickname. updateNick sends a new name through the
 * fragment's UserHttpService with a NickNameSaveCallback. refreshNick repaints the name from
 * UserMgr on every resume.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
 * 用户帐号页面。
 */
public class AccountFragment extends PhoneFragment {
	private View phoneItem;
	private View passwordItem;
	private View bindPhoneItem;
	private Button logoutButton;
	private TextView nickText;
	private ImageView nickEditIcon;

	private View.OnClickListener clickListener = new AccountClickListener(this);

	/**
	 * Created in onCreateView after initViews, so it is null until the view exists; the click
	 * listener and updateNick both use it.
	 */
	UserHttpService userService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		pageName = AppConfig.PageIds.ACCOUNT;

		View view = inflater.inflate(R.layout.frg_user_center_account, container, false);
		initViews(view);
		initService();
		return view;
	}

	private void initService() {
		userService = new UserHttpService(getActivity());
	}

	private void initViews(View root) {
		// Needs a current user, because its loginType is read below without a null check.
		UserInfo user = UserMgr.getCurrentUser(context);

		phoneItem = root.findViewById(R.id.vPhone);
		phoneItem.setOnClickListener(clickListener);
		passwordItem = root.findViewById(R.id.vPassword);
		passwordItem.setOnClickListener(clickListener);

		bindPhoneItem = root.findViewById(R.id.user_center_account_bind_phone);
		// Only email logins see the bind-phone row; every other login type hides it with GONE.
		if (user.loginType == UserInfo.LoginType.email) {
			bindPhoneItem.setVisibility(View.VISIBLE);
		} else {
			bindPhoneItem.setVisibility(View.GONE);
		}
		logoutButton = (Button) root.findViewById(R.id.vLogout);
		logoutButton.setOnClickListener(clickListener);
		nickText = (TextView) root.findViewById(R.id.vUserNick);
		nickEditIcon = (ImageView) root.findViewById(R.id.vNickEdit);
		nickEditIcon.setOnClickListener(clickListener);

		TitleBarHelper.setTitle(root, R.string.user_center_account_title);
		TitleBarHelper.setOnBackListener(root, clickListener);
	}

	protected void editNick() {
		String dlgTitle = getResources().getString(R.string.user_center_alert_edit_nick);
		// No hint is shown; the field starts with the stored nickname as its default value.
		String hint = null;
		String defValue = UserMgr.getCurrentUser(context).nickname;
		showTextInput(dlgTitle, hint, defValue, new EditNickListener(this));
	}

	protected void updateNick(String nick) {
		showLoadingDialog();
		UserInfo user = UserMgr.getCurrentUser(context);
		userService.setNickname(user.accessToken, nick, new NickNameSaveCallback(this, nick));
	}

	protected void refreshNick() {
		// Skips the update before the view exists, when nickText is null, and when the stored
		// nickname is null, which leaves the previous text in place; an empty nickname is still
		// written.
		if (nickText != null && UserMgr.getCurrentUser(context).nickname != null) {
			nickText.setText(UserMgr.getCurrentUser(context).nickname);
		}
	}

	@Override
	public void onResume() {
		// Repaints the nickname on every return to this page, so a name stored in UserMgr since
		// the last visit shows up here.
		refreshNick();
		super.onResume();
	}
}
