/*
 * Builds the user center's system settings page: reminder switches, ringtone and times rows,
 * gesture privacy password, step counter, and entries for account, feedback, rating, license and
 * update. onCreateView inflates the layout, bindViews looks up the views and fills them from the
 * current UserInfo, and refreshViewState decides which rows are visible and enabled. onResume
 * syncs the switches from the user and the health_tools_config preferences before attaching the
 * reminder and privacy listeners. Small listener classes in this package keep a reference back to
 * the fragment, write changes to UserInfo and call UserMgr.saveConfigure; results from the
 * ringtone picker and gesture screens return through onActivityResult.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig.PageIds;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.patternlock.CreateGesturePasswordActivity;
import com.ralsadex.mhs.phone.storage.DebugFlags;
import com.ralsadex.mhs.phone.storage.PreferenceStore;

/**
 * 用户中心-系统设置
 */
public class UserCenterSystemFragment extends PhoneFragment {
	private View modifyPasswordLayout;
	private View bindPhoneLayout;
	private TextView modifyPasswordText;
	private View feedBackLayout;
	private View ratingLayout;
	private View licenseLayout;
	private View updateLayout;
	private TextView versionText;
	private View accountSecurityLayout;
	/**
	 * Package-visible so CleanPasswordCallback can switch it off with its listener detached.
	 */
	Switch privacyPasswordSwitch;
	private TextView privacyPasswordText;
	/**
	 * Read by SwitchCheckedListener to store vibrateAlert; its listener is attached only in
	 * onResume.
	 */
	Switch vibrateSwitch;
	private View timesLayout;
	/**
	 * Updated by TimesSelectedCallback when a new times value is confirmed.
	 */
	TextView timesText;
	private View ringToneLayout;
	private TextView ringToneText;
	private View cleanPasswordLayout;
	private TextView cleanPasswordText;
	private TextView ringText;
	private TextView timeOutText;
	private TextView secondText;

	private Switch stepSwitch;
	/**
	 * waterSwitch and sedentarySwitch are read by SwitchCheckedListener; sedentarySwitch also
	 * follows the step switch through applyStepCounter.
	 */
	Switch waterSwitch;
	Switch sedentarySwitch;

	private com.ralsadex.mhs.phone.dailyhealth.common.WalkConfig healthConfig = null;

	/**
	 * The ringtone request code is 1 << 15 (32768) and the two password codes follow at 32769 and
	 * 32770, so onActivityResult can tell all three apart.
	 */
	private static int REQUEST_RINGTONE = 1 << 15;

	/**
	 * Package-visible so PrivacyPasswordCheckListener can start the gesture screens with these
	 * codes.
	 */
	static int REQUEST_SET_PASSWORD = (1 << 15) + 1;
	static int REQUEST_CLEAR_PASSWORD = (1 << 15) + 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.pageName = PageIds.USER_CENTER_SYSTEM;
		View v = inflater.inflate(R.layout.frg_user_center_system, container, false);
		// bindViews must run first, because refreshViewState reads the view fields it assigns.
		bindViews(v);
		refreshViewState();
		return v;
	}


	/**
	 * Created with the fragment, before bindViews attaches it to each clickable row and to the
	 * back button.
	 */
	private View.OnClickListener itemClickListener = new SystemItemClickListener(this);

	private void bindViews(View v) {
		UserInfo user = UserMgr.getCurrentUser(context);

		TitleBarHelper.setTitle(v, R.string.user_center_system_title);
		// The back button shares the row listener, which finishes the activity when the id is
		// R.id.title_bar_back.
		TitleBarHelper.setBackListener(v, itemClickListener);

		modifyPasswordLayout = v.findViewById(R.id.vModifyPwdLayout);
		modifyPasswordLayout.setOnClickListener(itemClickListener);
		modifyPasswordText = (TextView) v.findViewById(R.id.vModifyPwdText);

		feedBackLayout = v.findViewById(R.id.vFeedBackLayout);
		feedBackLayout.setOnClickListener(itemClickListener);

		ratingLayout = v.findViewById(R.id.vRatingLayout);
		ratingLayout.setOnClickListener(itemClickListener);

		licenseLayout = v.findViewById(R.id.vLicenseLayout);
		licenseLayout.setOnClickListener(itemClickListener);

		updateLayout = v.findViewById(R.id.vUpdateLayout);
		updateLayout.setOnClickListener(itemClickListener);

		accountSecurityLayout = v.findViewById(R.id.vAccountSecurityLayout);
		// The account security group is only looked up here; refreshViewState decides whether it
		// is visible.
		bindPhoneLayout = v.findViewById(R.id.vBingPhoneLayout);
		bindPhoneLayout.setOnClickListener(itemClickListener);
		privacyPasswordText = (TextView) v.findViewById(R.id.vPrivacyPwdText);
		privacyPasswordSwitch = (Switch) v.findViewById(R.id.vPrivacyPwdSwc);
		// Set while no listener is attached yet, so restoring the state does not open a gesture
		// screen.
		privacyPasswordSwitch.setChecked(user.gestureLockOn);

		cleanPasswordText = (TextView) v.findViewById(R.id.vCleanPPwdText);
		cleanPasswordLayout = v.findViewById(R.id.vCleanPPwdLayout);
		cleanPasswordLayout.setOnClickListener(itemClickListener);

		// No listener here; onResume attaches switchCheckListener after setting the checked state.
		vibrateSwitch = (Switch) v.findViewById(R.id.vVibrate);

		stepSwitch = (Switch) v.findViewById(R.id.vStepSwitch);
		// Attached here rather than in onResume, so when onResume changes the step switch's state,
		// applyStepCounter runs.
		stepSwitch.setOnCheckedChangeListener(new StepSwitchListener(this));
		waterSwitch = (Switch) v.findViewById(R.id.vAppWater);
		sedentarySwitch = (Switch) v.findViewById(R.id.vAppSedentary);

		ringToneLayout = v.findViewById(R.id.vRingTone);
		ringToneLayout.setOnClickListener(itemClickListener);
		ringToneText = (TextView) v.findViewById(R.id.vRingToneText);

		// A null or empty stored ringtone shows a blank label; otherwise the title is looked up
		// from the stored URI string.
		if (TextUtils.isEmpty(user.ringtone)) {
			ringToneText.setText("");
		} else {
			String title = ringtoneTitle(Uri.parse(user.ringtone));
			ringToneText.setText(title);
		}
		timesLayout = v.findViewById(R.id.vTimes);
		timesLayout.setOnClickListener(itemClickListener);
		timesText = (TextView) v.findViewById(R.id.vTimesText);
		// A null remindTimes shows a blank label rather than a number.
		if (user.remindTimes == null) {
			timesText.setText("");
		} else {
			timesText.setText(user.remindTimes + "");
		}

		ringText = (TextView) v.findViewById(R.id.vTxtRing);
		timeOutText = (TextView) v.findViewById(R.id.vTxtTimeOut);
		secondText = (TextView) v.findViewById(R.id.vSecond);
		versionText = (TextView) v.findViewById(R.id.vVersion);
		// Shows the version name with a leading V.
		versionText.setText("V" + DebugFlags.getVersionName(getActivity()));
		healthConfig = com.ralsadex.mhs.phone.dailyhealth.common.WalkConfig.load(context, user);
	}

	/**
	 * 计步开关改变时同步久坐提醒开关,保存配置并启停计步服务
	 */
	protected void applyStepCounter(boolean on) {
		// The sedentary switch mirrors the step switch, and turning steps off also disables it.
		// Once onResume has attached switchCheckListener, this setChecked also runs it and saves
		// the reminder flags.
		this.sedentarySwitch.setChecked(on);
		this.sedentarySwitch.setEnabled(on);

		PreferenceStore agent = PreferenceStore.getInstance(context, "health_tools_config");
		// Stored as 1 or 0; onResume reads this key with a default of 1, so a value never written
		// counts as on.
		agent.putInt("key_step_switch", on ? 1 : 0);
		if(on){
			com.ralsadex.mhs.phone.dailyhealth.common.WalkService.startIfEnabled(context);
		}else {
			com.ralsadex.mhs.phone.dailyhealth.common.WalkService.stopWalkService(context);
		}

		// Sent through LocalBroadcastManager, so only receivers registered in this app's process
		// get the config-change notice, after the service has been started or stopped.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_WALK_CONFIG_CHANGED"));
	}

	@Override
	public void onResume() {
		UserInfo user = UserMgr.getCurrentUser(context);

		// Only the privacy and vibrate listeners are detached before their switches are set. On a
		// later resume the water and sedentary switches still carry switchCheckListener, and the
		// step switch always carries StepSwitchListener, so their setChecked calls below run those
		// listeners when the state changes.
		privacyPasswordSwitch.setOnCheckedChangeListener(null);
		vibrateSwitch.setOnCheckedChangeListener(null);
		privacyPasswordSwitch.setChecked(user.gestureLockOn);
		vibrateSwitch.setChecked(user.vibrateAlert);

		//健康计步switch
		PreferenceStore agent = PreferenceStore.getInstance(context, "health_tools_config");
		waterSwitch.setChecked(user.waterReminder);
		// A missing sensor flag reads as 0, which turns off and disables both the step and
		// sedentary switches.
		int supportsSen = agent.getInt("key_sensor_supported", 0);
		if(supportsSen == 0){
			stepSwitch.setChecked(false);
			stepSwitch.setEnabled(false);

			sedentarySwitch.setChecked(false);
			sedentarySwitch.setEnabled(false);
		}else{
			// With sensor support and no stored step flag, the default 1 turns steps on and the
			// sedentary switch takes user.sedentaryReminder; a stored 0 forces sedentary off and
			// disabled.
			int on = agent.getInt("key_step_switch", 1);
			stepSwitch.setChecked(on == 1 ? true : false);
			stepSwitch.setEnabled(true);

			if(on == 1){
				sedentarySwitch.setChecked(user.sedentaryReminder);
				sedentarySwitch.setEnabled(true);
			}else{
				sedentarySwitch.setChecked(false);
				sedentarySwitch.setEnabled(false);
			}
		}

		// Attached only after all the syncing above, so that restoring state does not trigger
		// them.
		privacyPasswordSwitch.setOnCheckedChangeListener(privacyCheckListener);
		vibrateSwitch.setOnCheckedChangeListener(switchCheckListener);
		waterSwitch.setOnCheckedChangeListener(switchCheckListener);
		sedentarySwitch.setOnCheckedChangeListener(switchCheckListener);

		super.onResume();
	}



	/**
	 * Package-visible so CleanPasswordCallback can put it back after switching the privacy switch
	 * off.
	 */
	CompoundButton.OnCheckedChangeListener privacyCheckListener = new PrivacyPasswordCheckListener(this);

	/**
	 * One instance is shared by the vibrate, water and sedentary switches.
	 */
	private CompoundButton.OnCheckedChangeListener switchCheckListener = new SwitchCheckedListener(this);

	final void pickRingtone() {
		final Intent ringtone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		// Lists notification sounds only, hides the default entry and includes DRM ringtones; the
		// result returns under REQUEST_RINGTONE.
		ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
		ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);
		ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(R.string.select_ringtone));
		startActivityForResult(ringtone, REQUEST_RINGTONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_RINGTONE) {
			// A cancelled picker leaves the stored ringtone and the label as they were.
			if (resultCode == Activity.RESULT_OK) {
				String title = "";
				final Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// A non-null URI stores its string form and shows its title; a null URI blanks the
				// label and clears the stored ringtone.
				if (uri != null) {
					String uriStr = uri.toString();
					title = ringtoneTitle(uri);
					ringToneText.setText(title);
					UserInfo user = UserMgr.getCurrentUser(context);
					// set active ringtone
					user.ringtone = uriStr;
					UserMgr.saveConfigure(getActivity());
				} else {
					ringToneText.setText(title);
					UserInfo user = UserMgr.getCurrentUser(context);
					// set active ringtone
					user.ringtone = null;
					UserMgr.saveConfigure(getActivity());
				}
			}
		} else if (requestCode == REQUEST_SET_PASSWORD) {
			if (resultCode == Activity.RESULT_OK) {//开启手势
				// The key returned by the gesture screen is stored as user.gesturePassword;
				// PrivacyPasswordCheckListener treats a non-empty gesturePassword as "a gesture password
				// exists".
				String key = data.getStringExtra(CreateGesturePasswordActivity.EXTRA_PASSWORD_KEY);

				UserInfo user = UserMgr.getCurrentUser(context);
				user.gesturePassword = key;//密码锁保存的就是key
				user.gestureLockOn = true;

				privacyPasswordSwitch.setChecked(true);
				UserMgr.saveConfigure(getActivity());
			}
		} else if (requestCode == REQUEST_CLEAR_PASSWORD) {
			// Clearing removes both the stored key and the gestureLockOn flag, so the next toggle opens
			// gesture creation again.
			if (resultCode == Activity.RESULT_OK) {
				UserInfo user = UserMgr.getCurrentUser(context);
				user.gesturePassword = null;//清除
				user.gestureLockOn = false;

				privacyPasswordSwitch.setChecked(false);
				UserMgr.saveConfigure(getActivity());
			}
		}
	}

	private String ringtoneTitle(Uri uri) {
		// Returns an empty string when no Ringtone can be made for the URI, so callers can set the
		// label directly.
		Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
		if (ringtone == null) {
			return "";
		}
		return ringtone.getTitle(getActivity());
	}

	final void refreshViewState() {
		UserInfo user = UserMgr.getCurrentUser(context);

		// Account security is shown for phone or email logins, for a logged-out user, and for a
		// logged-in user of another login type named "anonymous" in any letter case. It is hidden
		// only for a logged-in, non-anonymous user of another login type.
		boolean showAccountSecurity = false;
		if (user.loginType == UserInfo.LoginType.phone || user.loginType == UserInfo.LoginType.email) {
			showAccountSecurity = true;
		} else {
			if (LoginChecker.isLoggedIn(context)) {
				if ("anonymous".equalsIgnoreCase(user.name)) {
					showAccountSecurity = true;
				}
			} else {
				showAccountSecurity = true;
			}
		}

		if (showAccountSecurity) {
			accountSecurityLayout.setVisibility(View.VISIBLE);
			// Inside the group, change-password is shown only for a logged-in, non-anonymous phone
			// or email user, and bind-phone only for such an email user. Example: a logged-out
			// phone user sees the group with both rows hidden.
			modifyPasswordLayout.setVisibility(View.GONE);

			if (user.loginType == UserInfo.LoginType.phone || user.loginType == UserInfo.LoginType.email) {
				if (LoginChecker.isLoggedIn(context) && !"anonymous".equalsIgnoreCase(user.name)) {
					modifyPasswordLayout.setVisibility(View.VISIBLE);
				}
			}

			bindPhoneLayout.setVisibility(View.GONE);
			if (user.loginType == UserInfo.LoginType.email) {
				if (LoginChecker.isLoggedIn(context) && !"anonymous".equalsIgnoreCase(user.name)) {
					bindPhoneLayout.setVisibility(View.VISIBLE);
				}
			}

		} else {
			accountSecurityLayout.setVisibility(View.GONE);
		}

		// Both reminder rows start disabled and grayed; the vibrateAlert and ringtoneAlert checks
		// below only turn rows back on, so they must come after this reset.
		timesLayout.setEnabled(false);
		ringToneLayout.setEnabled(false);
		ringToneText.setTextColor(getResources().getColor(R.color.font_body_light_gray));
		timesText.setTextColor(getResources().getColor(R.color.font_body_light_gray));
		secondText.setTextColor(getResources().getColor(R.color.font_body_light_gray));
		ringText.setTextColor(getResources().getColor(R.color.font_body_light_gray));
		timeOutText.setTextColor(getResources().getColor(R.color.font_body_light_gray));

		// grayColor (user_font_body) is the enabled text color, while font_body_light_gray marks
		// disabled rows.
		int grayColor = getResources().getColor(R.color.user_font_body);
		// The times row is enabled when either vibrateAlert or ringtoneAlert is set; the ringtone
		// row only when ringtoneAlert is set.
		if (user.vibrateAlert) {
			timesLayout.setEnabled(true);
			timesText.setTextColor(grayColor);
			timeOutText.setTextColor(grayColor);
			secondText.setTextColor(grayColor);
		}

		// The password controls are usable only when both loggedIn and isBound are set.
		if (user.loggedIn && user.isBound) {
			modifyPasswordLayout.setEnabled(true);
			modifyPasswordText.setTextColor(grayColor);

			privacyPasswordSwitch.setEnabled(true);
			privacyPasswordText.setTextColor(grayColor);

			cleanPasswordLayout.setEnabled(true);
			cleanPasswordText.setTextColor(grayColor);
		} else {
			int lightGrayColor = getResources().getColor(R.color.font_body_light_gray);

			modifyPasswordLayout.setEnabled(false);
			modifyPasswordText.setTextColor(lightGrayColor);

			privacyPasswordSwitch.setEnabled(false);
			privacyPasswordText.setTextColor(lightGrayColor);

			cleanPasswordLayout.setEnabled(false);
			cleanPasswordText.setTextColor(lightGrayColor);
		}

		// Comes after the vibrate check and only enables more, so with both flags off both rows
		// stay disabled.
		if (user.ringtoneAlert) {
			timesLayout.setEnabled(true);
			ringToneLayout.setEnabled(true);

			ringToneText.setTextColor(grayColor);
			timesText.setTextColor(grayColor);
			secondText.setTextColor(grayColor);
			ringText.setTextColor(grayColor);
			timeOutText.setTextColor(grayColor);
		}
	}

	final void openMarket() {
		// Opens this package's store page through a market URI; when no app can handle it,
		// startActivity throws and a toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(getActivity(), R.string.user_center_market_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void bindView2() {
		// Applies the theme's switch skin to all five switches before the base class binding runs.
		ThemeManager.applySwitchSkin(context, privacyPasswordSwitch);
		ThemeManager.applySwitchSkin(context, vibrateSwitch);
		ThemeManager.applySwitchSkin(context, stepSwitch);
		ThemeManager.applySwitchSkin(context, waterSwitch);
		ThemeManager.applySwitchSkin(context, sedentarySwitch);
		super.bindView2();
	}
}
