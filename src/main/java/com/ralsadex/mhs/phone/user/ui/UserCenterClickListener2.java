/*
 * Dispatches clicks on the personal info screen by view id. It opens the album picker for the
 * avatar, a nickname input dialog and a date picker fragment for the birthday. It also shows or
 * hides inline panels for age, height and weight, copying the fragment's chosen values into labels
 * when a panel is confirmed. The save button hands off to saveProfile, and the title bar back
 * button closes the activity.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.WalkDetailFragment;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;

import java.util.Date;

 class UserCenterClickListener2 implements View.OnClickListener{
	
	final PersonalInfoFragment fragment;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_back) {
			fragment.getActivity().finish();

		} else if (v.getId() == R.id.vAvatarLayout) {
			// The camera extra is set for the album picker, and the picked image comes back under
			// the fragment's requestPickImage code.
			Intent it = new Intent(fragment.getActivity(), AlbumPickActivity.class);
			it.putExtra("camera", true);
			fragment.startActivityForResult(it, fragment.requestPickImage);

		} else if (v.getId() == R.id.vEditNick) {
			// The dialog starts with the current nickname, and NickEditCallback sends the
			// confirmed text to the server.
			fragment.showTextInputDetailed("", fragment.currentUser.nickname, Integer.valueOf(8), "",
				new NickEditCallback(this));

		} else if (v.getId() == R.id.vBirthBtn) {
			WalkDetailFragment datePicker = new WalkDetailFragment();
			datePicker.setDateSelectListener(new BirthdayPickCallback(this));
			// The picker is added on top of R.id.container with a back stack entry, so Back
			// removes it. It opens on the stored birthday and takes today, formatted by TimeUtils,
			// as its end date.
			FragmentTransaction t = fragment.getActivity().getFragmentManager().beginTransaction();
			Bundle agrs = new Bundle();
			agrs.putInt("itemType", 0);
			agrs.putString("date", fragment.birthday);
			agrs.putString("date_end", TimeUtils.formatDate(new Date()));
			datePicker.setArguments(agrs);
			t.add(R.id.container, datePicker);
			t.addToBackStack(null);
			t.commit();

		} else if (v.getId() == R.id.vACancel) {
			fragment.agePanel.setVisibility(View.GONE);

		} else if (v.getId() == R.id.vAOk) {
			fragment.agePanel.setVisibility(View.GONE);
			fragment.ageText.setText(String.format("", Integer.valueOf(fragment.year), Integer.valueOf(fragment.month),
				Integer.valueOf(fragment.day)));

		} else if (v.getId() == R.id.vHeightBtn) {
			// The height and weight buttons toggle their panel, while the cancel, OK and gap views
			// only hide it.
			if (fragment.heightPanel.getVisibility() == View.VISIBLE) {
				fragment.heightPanel.setVisibility(View.GONE);

			} else {
				fragment.heightPanel.setVisibility(View.VISIBLE);
			}

		} else if (v.getId() == R.id.vHCancel) {
			fragment.heightPanel.setVisibility(View.GONE);

		} else if (v.getId() == R.id.vHOk) {
			fragment.heightPanel.setVisibility(View.GONE);
			fragment.heightText.setText(fragment.height + "");

		} else if (v.getId() == R.id.vWeightBtn) {
			if (fragment.weightPanel.getVisibility() == View.VISIBLE) {
				fragment.weightPanel.setVisibility(View.GONE);

			} else {
				fragment.weightPanel.setVisibility(View.VISIBLE);
			}

		} else if (v.getId() == R.id.vWCancel) {
			fragment.weightPanel.setVisibility(View.GONE);

		} else if (v.getId() == R.id.vWOk) {
			fragment.weightPanel.setVisibility(View.GONE);
			// The weight label joins the whole and fraction parts, so 65 and 5 show as 65.5.
			fragment.weightText.setText(fragment.weightInt + "." + fragment.weightFrac + "");

		} else if (v.getId() == R.id.vSaveBtn) {
			fragment.saveProfile();

		} else if (v.getId() == R.id.vAgePanelGap) {
			fragment.agePanel.setVisibility(View.GONE);

		} else if (v.getId() == R.id.vWeightPanelGap) {
			fragment.weightPanel.setVisibility(View.GONE);

		} else if (v.getId() == R.id.vHeightPanelGap) {
			fragment.heightPanel.setVisibility(View.GONE);
		}
	}

	UserCenterClickListener2(PersonalInfoFragment fragment) {
		super();
		this.fragment = fragment;
	}

}
