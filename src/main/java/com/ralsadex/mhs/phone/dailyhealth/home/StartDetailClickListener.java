/*
 * Click handler that closes the current activity and opens HealthDetialActivity, passing the
 * fragment's walkId as the "extra_which_page" extra.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.healthapps.ui.HealthDetialActivity;

class StartDetailClickListener implements View.OnClickListener {
	final StepTestFragment fragment;
	StartDetailClickListener(StepTestFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		// The finishing activity is still used below as the Context and starter, since finish only
		// requests the close.
		fragment.getActivity().finish();
		
		Intent intent = new Intent(fragment.getActivity(), HealthDetialActivity.class);
		intent.putExtra("extra_which_page", fragment.walkId);
		fragment.getActivity().startActivity(intent);
	}
}
