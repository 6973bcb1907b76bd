/*
 * Builds the user center page and keeps it in step with the login state. On each resume it first
 * picks the logged-in or logged-out layout from UserMgr's current user; a missing user, or one
 * named anonymous, counts as logged out. It then sets each option's red dot from EventTracker
 * flags, which UserCenterClickListener clears on tap. Exit and logout go through dialogs whose
 * listener classes share the dialog field. Exit stops the walk service, flushes event logs and
 * ends the process; logout calls the server and lets UserCenterLogoutCallback reset the state.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkService;
import com.ralsadex.mhs.phone.storage.DebugFlags;
import com.ralsadex.mhs.phone.http.ApiUrls;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.stats.EventLogger;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.ActivityResultFragment;
import com.ralsadex.mhs.phone.view.CircularImage;

/**
 * 用户页面。
 */
public class UserCenterFragment extends PhoneFragment {
	/**
	 * Header showing the user; it is tappable only while logged in, and bindView2 tints it with
	 * the theme's title-bar colour.
	 */
	private View userInfoView;

	/**
	 * loginLayout and nameLayout toggle as a pair: the login prompt shows when logged out, the
	 * name block when logged in.
	 */
	private View loginLayout;
	private View nameLayout;
	private TextView userNameText;	
	private TextView nickNameText;
	private View favoriteOption;
	private View orderOption;
	private View addressOption;
	private View messageOption;
	private View activityOption;
	private View serviceOption;
	private View recordOption;
	private View systemOption;
	private View recommendOption;
	private View exitButton;
	// red points
	private ImageView favRedPoint;
	private ImageView orderRedPoint;
	private ImageView msgRedPoint;
	private ImageView serviceRedPoint;
	private ImageView recordRedPoint;
	private ImageView systemRedPoint;
	private ImageView recommendRedPoint;

	/**
	 * Created in initViews after addAvatar and used only by loadAvatar, which runs from onResume,
	 * so it is set before first use.
	 */
	private ImageLoader imageLoader;
	private LinearLayout avatarLayout;
	private CircularImage avatarImage;

	/**
	 * One listener serves the login prompt, avatar layout, option rows, exit button and user info
	 * header; it calls back through owner for actions that need this fragment.
	 */
	private View.OnClickListener clickListener = new UserCenterClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		// Set before inflation; shareApp reads it when it tracks the share event.
		pageName = AppConfig.PageIds.USER_CENTER;

		View view = inflater.inflate(R.layout.frg_user_center, container, false);
		initViews(view);

		return view;
	}

	private void initViews(View root) {
		avatarLayout = (LinearLayout) root.findViewById(R.id.vAvatarLayout);
		// Taps that land on the avatar image itself go to the AvatarClickListener that addAvatar
		// attaches.
		avatarLayout.setOnClickListener(clickListener);
		nameLayout = root.findViewById(R.id.vNameLayout);
		userNameText = (TextView) root.findViewById(R.id.vUserNameText);
		nickNameText = (TextView) root.findViewById(R.id.vNickNameText);
		// Gets no listener here; showLoggedInState adds it and showLoggedOutState removes it.
		userInfoView = root.findViewById(R.id.user_center_user_info);
		loginLayout = root.findViewById(R.id.vLoginLayout);
		loginLayout.setOnClickListener(clickListener);

		//点击事件
		messageOption = root.findViewById(R.id.user_center_option_message);
		messageOption.setOnClickListener(clickListener);
		activityOption = root.findViewById(R.id.user_center_option_activity);
		activityOption.setOnClickListener(clickListener);
		serviceOption = root.findViewById(R.id.user_center_option_service);
		serviceOption.setOnClickListener(clickListener);
		recordOption = root.findViewById(R.id.user_center_option_record);
		recordOption.setOnClickListener(clickListener);
		favoriteOption = root.findViewById(R.id.user_center_option_favorite);
		favoriteOption.setOnClickListener(clickListener);
		systemOption = root.findViewById(R.id.user_center_option_system);
		systemOption.setOnClickListener(clickListener);
		orderOption = root.findViewById(R.id.user_center_option_order);
		orderOption.setOnClickListener(clickListener);
		addressOption = root.findViewById(R.id.user_center_option_address);
		addressOption.setOnClickListener(clickListener);
		recommendOption = root.findViewById(R.id.user_center_option_recommened);
		recommendOption.setOnClickListener(clickListener);

		exitButton = root.findViewById(R.id.user_center_exit);
		exitButton.setOnClickListener(clickListener);

		// DEBUG
		if (DebugFlags.isDebug(context)) {
			// channelId comes from the default shared preferences and falls back to an empty
			// string when it was never stored.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String channelId = sp.getString("channelId", "");
			TextView v = (TextView) root.findViewById(R.id.vServIP);
			// The lines are joined with CR LF, and the text is made selectable so the client id,
			// Android ID and channel can be copied from the screen.
			v.setText("api.service.example:80\r\nCliend_ID: " + AppInfo.CLIENT_ID + "\r\nAndroid_ID: "
					+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\r\n" + "channelId:"
					+ channelId);
			v.setVisibility(View.VISIBLE);
			v.setTextIsSelectable(true);
		}

		addAvatar(avatarLayout);

		imageLoader = new ImageLoader();

		//红点
		favRedPoint = (ImageView) root.findViewById(R.id.vFavRedPoint);
		// Every dot starts INVISIBLE, which keeps its space; refreshRedPoints sets the real state
		// on each resume.
		favRedPoint.setVisibility(View.INVISIBLE);

		orderRedPoint = (ImageView) root.findViewById(R.id.vOrderRedPoint);
		orderRedPoint.setVisibility(View.INVISIBLE);

		msgRedPoint = (ImageView) root.findViewById(R.id.vMsgRedPoint);
		msgRedPoint.setVisibility(View.INVISIBLE);

		serviceRedPoint = (ImageView) root.findViewById(R.id.vSerRedPoint);
		serviceRedPoint.setVisibility(View.INVISIBLE);

		recordRedPoint = (ImageView) root.findViewById(R.id.vRecRedPoint);
		recordRedPoint.setVisibility(View.INVISIBLE);

		systemRedPoint = (ImageView) root.findViewById(R.id.vSysRedPoint);
		systemRedPoint.setVisibility(View.INVISIBLE);

		recommendRedPoint = (ImageView) root.findViewById(R.id.vRcdRedPoint);
		recommendRedPoint.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the circular avatar view in code. It fills the layout, shows the default drawable
	 * stretched by FIT_XY, and has its own AvatarClickListener so that taps open personal info.
	 */
	private void addAvatar(LinearLayout avatarLayout) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		avatarImage = new CircularImage(getActivity());
		avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);
		avatarImage.setLayoutParams(params);
		avatarImage.setImageResource(R.drawable.uc_avatar_big);
		avatarImage.setOnClickListener(new AvatarClickListener(this));
		avatarLayout.addView(avatarImage);
	}

	/**
	 * An empty or null URL resets the image to the default drawable instead of loading one; the
	 * logged-out state passes null here so the previous user's picture does not remain.
	 */
	private void loadAvatar(String url) {
		if (!TextUtils.isEmpty(url)) {
			imageLoader.display(avatarImage, url);
		} else {
			avatarImage.setImageResource(R.drawable.uc_avatar_big);
		}

	}

	@Override
	public void onResume() {
		// Runs on every return to this page, so the header and dots reflect changes made on other
		// pages.
		refreshUserState();
		refreshRedPoints();

		super.onResume();
	}

	/**
	 * Checks seven PrefKeys flags, one per dot: a set flag shows the dot and a cleared one hides
	 * it. ACTIVITY is cleared on tap but has no dot here.
	 */
	private void refreshRedPoints() {
		if (EventTracker.hasNew(getActivity(), PrefKeys.FAVORITE)) {
			favRedPoint.setVisibility(View.VISIBLE);
		} else {
			favRedPoint.setVisibility(View.INVISIBLE);
		}
		if (EventTracker.hasNew(getActivity(), PrefKeys.ORDER)) {
			orderRedPoint.setVisibility(View.VISIBLE);
		} else {
			orderRedPoint.setVisibility(View.INVISIBLE);
		}
		if (EventTracker.hasNew(getActivity(), PrefKeys.MESSAGE)) {
			msgRedPoint.setVisibility(View.VISIBLE);
		} else {
			msgRedPoint.setVisibility(View.INVISIBLE);
		}
		if (EventTracker.hasNew(getActivity(), PrefKeys.SERVICE)) {
			serviceRedPoint.setVisibility(View.VISIBLE);
		} else {
			serviceRedPoint.setVisibility(View.INVISIBLE);
		}

		if (EventTracker.hasNew(getActivity(), PrefKeys.RECORD)) {
			recordRedPoint.setVisibility(View.VISIBLE);
		} else {
			recordRedPoint.setVisibility(View.INVISIBLE);
		}

		if (EventTracker.hasNew(getActivity(), PrefKeys.SYSTEM)) {
			systemRedPoint.setVisibility(View.VISIBLE);
		} else {
			systemRedPoint.setVisibility(View.INVISIBLE);
		}

		if (EventTracker.hasNew(getActivity(), PrefKeys.RECOMMEND)) {
			recommendRedPoint.setVisibility(View.VISIBLE);
		} else {
			recommendRedPoint.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The dialog this fragment is currently showing, or null. The exit and logout listener classes
	 * dismiss it and set it back to null, and each new dialog replaces the reference.
	 */
	AlertDialog dialog = null;

	/**
	 * Opens the share flow in R.id.container with the app icon, title, text and share URL, then
	 * records a share-app event under pageName.
	 */
	final void shareApp() {
		ActivityResultFragment.share(getActivity(), R.id.container, R.drawable.share_icon_app,
				context.getString(R.string.share_title_app), context.getString(R.string.share_content_app),
				ApiUrls.APP_SHARE_URL, "");

		ActivityResultFragment.trackEvent(pageName, AppConfig.EventIds.SHARE_APP);
	}

	/**
	 * Shows the exit confirmation and stores it in dialog, so either button's listener can dismiss
	 * it.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(R.string.alert_msg_exit_app);
		builder.setNegativeButton(R.string.cancel, new ExitDialogCancelListener(this));
		builder.setPositiveButton(R.string.ok, new ExitDialogConfirmListener(this));
		dialog = builder.show();
	}

	/**
	 * Order matters here: the walk service stops and buffered events are flushed before the
	 * activity finishes, because System.exit(0) ends the process right after and nothing later
	 * runs.
	 */
	protected void exitApp() {
		//关闭行走
		WalkService.stopWalkService(context);

		EventLogger.getInstance(context).flush();

		getActivity().finish();

		System.exit(0);
	}

	/**
	 * Guests go straight to the exit confirmation. Logged-in users get a custom dialog offering
	 * logout or exit, and each button closes that dialog before it acts.
	 */
	protected void showExitOptions() {
		if (!LoginChecker.isLoggedIn(context)) {
			//游客模式
			showExitDialog();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
			View dlg_layout = LayoutInflater.from(context).inflate(R.layout.dlg_apps_exit_logout, null);
			if (LoginChecker.isLoggedIn(context)) {
				View logoutUserPanel = dlg_layout.findViewById(R.id.vLogoutUserPanel);
				logoutUserPanel.setVisibility(View.VISIBLE);
			}
			builder.setView(dlg_layout);
			// The button variable is reused for both buttons, and each button gets its own
			// listener instance.
			View button = dlg_layout.findViewById(R.id.vLogoutUser);
			button.setOnClickListener(new LogoutDialogListener(this));
			button = dlg_layout.findViewById(R.id.vExitApp);
			button.setOnClickListener(new ExitAppDialogListener(this));
			dialog = builder.show();
		}
	}

	/**
	 * Needs a current user, because its access token is read without a null check; it is reached
	 * only from the logged-in exit dialog. Each call creates a new UserHttpService, and
	 * UserCenterLogoutCallback closes the loading dialog.
	 */
	protected void logout() {
		UserInfo user = UserMgr.getCurrentUser(context);

		showLoadingDialog();
		UserHttpService service = new UserHttpService(getActivity());
		service.logout(user.accessToken, new UserCenterLogoutCallback(this));
	}

	/**
	 * A null user, or one whose name is exactly anonymous, gets the logged-out layout; any other
	 * user, including one with a null name, gets the logged-in layout.
	 */
	protected void refreshUserState() {
		UserInfo user = UserMgr.getCurrentUser(context);
		if (user == null) {
			showLoggedOutState();
		} else {
			if (user.name != null && user.name.equals("anonymous")) {
				showLoggedOutState();
			} else {
				showLoggedInState();
			}
		}
	}

	/**
	 * Shows the service, message, activity, favorite, order and address rows; records stays GONE
	 * in both states.
	 */
	protected void showLoggedInState() {
		loginLayout.setVisibility(View.GONE);
		nameLayout.setVisibility(View.VISIBLE);

		serviceOption.setVisibility(View.VISIBLE);
		messageOption.setVisibility(View.VISIBLE);
		activityOption.setVisibility(View.VISIBLE);
		recordOption.setVisibility(View.GONE);
		favoriteOption.setVisibility(View.VISIBLE);
		orderOption.setVisibility(View.VISIBLE);
		addressOption.setVisibility(View.VISIBLE);

		UserInfo user = UserMgr.getCurrentUser(context);
		
		// Name display priority is nickname, then account name, then a fixed placeholder. For
		// example, an empty nickname and the name user01 shows user01 in userNameText, with
		// nickNameText hidden.
		if(!TextUtils.isEmpty(user.nickname)){
			userNameText.setVisibility(View.GONE);
			nickNameText.setVisibility(View.VISIBLE);
			nickNameText.setText(user.nickname);
			
		}else{
			if (!TextUtils.isEmpty(user.name)) { 
				nickNameText.setVisibility(View.GONE);
				userNameText.setVisibility(View.VISIBLE);
				userNameText.setText(user.name);
			}else{
				userNameText.setVisibility(View.GONE);
				nickNameText.setVisibility(View.VISIBLE);
				nickNameText.setText("无名氏");
			} 
		}

		// Attached here and removed in showLoggedOutState, so the header opens personal info only
		// while logged in.
		userInfoView.setOnClickListener(clickListener);
		loadAvatar(user.headPortrait);
	}

	/**
	 * Hides every login-only row and the name block, resets the avatar to the default, and
	 * detaches the header listener so that header taps do nothing.
	 */
	protected void showLoggedOutState() {
		loginLayout.setVisibility(View.VISIBLE);
		nameLayout.setVisibility(View.GONE);

		serviceOption.setVisibility(View.GONE);
		messageOption.setVisibility(View.GONE);
		activityOption.setVisibility(View.GONE);
		recordOption.setVisibility(View.GONE);
		favoriteOption.setVisibility(View.GONE);
		orderOption.setVisibility(View.GONE);
		addressOption.setVisibility(View.GONE);

		userNameText.setVisibility(View.GONE);
		userNameText.setText(R.string.user_center_unlogin);
		userInfoView.setOnClickListener(null);

		loadAvatar(null);
	}

	/**
	 * Tints the header with the theme's title_bar_bg colour; the null check covers a call made
	 * before onCreateView has built the views.
	 */
	@Override
	public void bindView2() {
		int color = ThemeManager.getInstance(context).getColor(context, "title_bar_bg");
		if (userInfoView != null) {
			userInfoView.setBackgroundColor(color);
		}

		super.bindView2();
	}

}
