/*
 * Single click handler for the settings page rows and the title-bar back button, choosing a branch
 * by the clicked view's id. Each branch returns, and an id that matches no branch does nothing.
 * Rows either call back into the fragment (ringtone picker, times input, password prompt, market,
 * update check) or open another screen through UserCenterNavigator.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.update.UpdateHelper;

class SystemItemClickListener implements android.view.View.OnClickListener{

	final UserCenterSystemFragment fragment;

	SystemItemClickListener(UserCenterSystemFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.title_bar_back) {
			fragment.getActivity().finish();
			return;
		}

		if (id == R.id.vRingTone) {
			fragment.pickRingtone();
			return;
		}

		if (id == R.id.vTimes) {
			// Prefilled with the current remindTimes; TimesSelectedCallback stores the confirmed
			// value.
			fragment.showLongInputValue(fragment.getResources().getString(R.string.user_center_system_times),
					UserMgr.getCurrentUser(fragment.context).remindTimes,
					new TimesSelectedCallback(this));

			return;
		}

		// 清除图解密码
		if (id == R.id.vCleanPPwdLayout) {
			// The entered text goes to CleanPasswordCallback, which compares it with the login
			// password before clearing the gesture password.
			fragment.showPasswordInput(fragment.getResources().getString(R.string.user_center_system_input_user_pwd), null, null,
					new CleanPasswordCallback(this));
			return;
		}

		if (id == R.id.vModifyPwdLayout) {
			UserCenterNavigator.openChangePassword(fragment.getActivity());
			return;
		}

		if (id == R.id.vFeedBackLayout) {
			UserCenterNavigator.openFeedback(fragment.getActivity());
			return;
		}

		if (id == R.id.vRatingLayout) {
			fragment.openMarket();
			return;
		}

		if (id == R.id.vLicenseLayout) {
			UserCenterNavigator.openLicense(fragment.getActivity());
			return;
		}

		if (id == R.id.vUpdateLayout) {
			fragment.showToast("正在检测新版本");
			// The toast is shown before the update check starts.
			UpdateHelper.checkUpdate(fragment.getActivity(), true, true);
			return;
		}

		// 绑定手机号
		if (id == R.id.vBingPhoneLayout) {
			// Passes the fragment's context where the other navigation branches pass its activity.
			UserCenterNavigator.openBindPhone(fragment.context);
			return;
		}
	}
}
