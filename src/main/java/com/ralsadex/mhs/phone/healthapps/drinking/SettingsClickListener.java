/*
 * Click handler for the drinking screen's right title bar button; it opens SystemSettingsActivity
 * through the given DrinkingFragment's startActivity.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.user.ui.SystemSettingsActivity;

class SettingsClickListener implements View.OnClickListener {

	final DrinkingFragment f;

	SettingsClickListener(DrinkingFragment f) {
		super();
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.startActivity(new Intent(f.getActivity(), SystemSettingsActivity.class));
	}
}
