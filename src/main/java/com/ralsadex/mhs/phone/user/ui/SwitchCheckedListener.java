/*
 * Shared listener for the vibrate, water and sedentary switches that copies all three checked
 * states into the current user, saves, and refreshes which rows are enabled. Turning the sedentary
 * switch on is refused when the health config records no sensor support: an OK dialog explains
 * this and the switch is forced back off.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.CompoundButton;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.storage.PreferenceStore;

class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final UserCenterSystemFragment fragment;

	SwitchCheckedListener(UserCenterSystemFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		//健康计步显示
		if (buttonView == fragment.sedentarySwitch) {
			PreferenceStore agent = PreferenceStore.getInstance(fragment.context, "health_tools_config");
			// A missing key reads as 0, so a device with no stored support value is treated as
			// unsupported.
			int supportsSen = agent.getInt("key_sensor_supported", 0);
			if(supportsSen == 0 && isChecked){
				fragment.showOkDialog(fragment.context.getString(R.string.tip_info_unsupport_sedentry), new DialogNoOpClickListener(this));
				// This setChecked(false) runs this listener again with isChecked false, which
				// passes the check above and saves the switch in its off state.
				fragment.sedentarySwitch.setChecked(false);

				return;
			}
		}

		UserInfo user = UserMgr.getCurrentUser(fragment.context);

		user.vibrateAlert = fragment.vibrateSwitch.isChecked();
		user.waterReminder = fragment.waterSwitch.isChecked();
		user.sedentaryReminder = fragment.sedentarySwitch.isChecked();
		UserMgr.saveConfigure(fragment.getActivity());
		// Rerun because vibrateAlert controls whether the times row is enabled.
		fragment.refreshViewState();
	}
}
