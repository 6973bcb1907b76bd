/*
 * Keeps the male and female radio buttons mutually exclusive and saves the choice. Whichever
 * button changed, the other is set to the opposite state; then the current user's male flag is
 * copied from the male button and the configuration is saved.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.CompoundButton;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;

class GenderCheckListener implements CompoundButton.OnCheckedChangeListener {

    final UserInfoFragment fragment;

    GenderCheckListener(UserInfoFragment frg) {
        fragment = frg;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int mid = button.getId();
        if (mid == R.id.vMale) {
            fragment.femaleRadio.setChecked(!isChecked);
        }
        else if (mid == R.id.vFemale) {
            fragment.maleRadio.setChecked(!isChecked);
        }
        UserInfo user = UserMgr.getCurrentUser(fragment.context);
        user.male = fragment.maleRadio.isChecked();
        UserMgr.saveConfigure(fragment.getActivity());
    }

}
