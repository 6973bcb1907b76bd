/*
 * Hosts UserCenterSystemFragment in the container; it is added only on a fresh start, because
 * after a recreation the fragment manager restores the fragment already added, and adding it again
 * would stack a second copy.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.modules.R;

public class SystemSettingsActivity extends BaseActivity {
	private static final String TAG = "SystemSettingsActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_layout);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.container, new UserCenterSystemFragment()).commit();
		}
	}
}
