/*
 * Handles taps on the form's five buttons, hiding the keyboard first on every tap. Submit
 * validates the fragment's input, then sends the current user's access token, the selection, three
 * ratings and the comment, with the outcome delivered to CommitCallback. Each picker button
 * requires the field one level up to be filled, replaces a null parent id with 0, and focuses its
 * target field. It then calls ActivityLauncher with its request code, and the result returns
 * through the fragment's onActivityResult.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;

class ButtonClickListener implements View.OnClickListener {
	final AppraiseDoctorFragment fragment;

	ButtonClickListener(AppraiseDoctorFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * @see View.OnClickListener#onClick(View)
	 */
	@Override
	public void onClick(View v) {
		fragment.hideKeyboard();
		int id = v.getId();
		if (id == R.id.vSubmit) {
			if (fragment.validateInput()) {
				// The loading dialog stays up until CommitCallback.onResult hides it.
				fragment.showLoadingDialog();
				// 发送数据到 服务端
				UserInfo ui = UserMgr.getCurrentUser(fragment.context);
				int star1 = fragment.ratingBar1.getProgress();
				int star2 = fragment.ratingBar2.getProgress();
				int star3 = fragment.ratingBar3.getProgress();
				fragment.api.submitAppraise(ui.accessToken, fragment.selection, star1, star2, star3, fragment.commentEdit.getText().toString(), new CommitCallback(this));

			}
		}
		else if (id == R.id.vCityBtn) {
			ActivityLauncher.pickCityForResult(fragment, AppraiseDoctorFragment.REQUEST_CITY);
		}
		else if (id == R.id.vHospitalBtn) {

			if (StringUtils.isEmpty(fragment.cityView.getText().toString())) {
				fragment.showLongToast(fragment.getString(R.string.main_city_choose_hint));
			}
			else {
				// A null cityId is replaced by 0 before it is handed to the picker.
				if (fragment.selection.cityId == null) {
					fragment.selection.cityId = 0l;
				}
				fragment.hospitalView.requestFocus();
				ActivityLauncher.pickHospitalForResult(fragment, fragment.selection.cityId, AppraiseDoctorFragment.REQUEST_HOSPITAL);
			}

		}
		else if (id == R.id.vRoomBtn) {
			if (StringUtils.isEmpty(fragment.hospitalView.getText().toString())) {
				fragment.showLongToast(fragment.getString(R.string.main_hospital_choose_hint));
			}
			else {
				if (fragment.selection.hospitalId == null) {
					fragment.selection.hospitalId = 0l;
				}
				fragment.roomView.requestFocus();
				ActivityLauncher.pickSectionForResult(fragment, fragment.selection.hospitalId, AppraiseDoctorFragment.REQUEST_ROOM);
			}

		}
		else if (id == R.id.vDoctorBtn) {

			if (StringUtils.isEmpty(fragment.roomView.getText().toString())) {
				fragment.showLongToast(fragment.getString(R.string.main_room_choose_hint));
			}
			else {
				// The doctor picker needs both hospitalId and roomId, each defaulted from null to
				// 0.
				if (fragment.selection.hospitalId == null) {
					fragment.selection.hospitalId = 0l;
				}
				if (fragment.selection.roomId == null) {
					fragment.selection.roomId = 0l;
				}
				fragment.doctorView.requestFocus();
				ActivityLauncher.pickDoctorForResult(fragment, fragment.selection.hospitalId, fragment.selection.roomId,
						fragment.getString(R.string.main_doctor_choose_title), AppraiseDoctorFragment.REQUEST_DOCTOR);
			}

		}

	}
}
