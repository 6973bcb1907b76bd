package com.ralsadex.mhs.phone.dailyhealth.ui;

import android.os.Bundle;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.dailyhealth.R;
import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.dailyhealth.home.HealthDetailFragment;
import com.ralsadex.mhs.phone.dailyhealth.home.StepTestFragment;

/**
 * The daily health detail screen: pages through the walk days, opening on the walk whose id
 * comes as extra_which_page (the latest when absent). While the accelerometer has not been
 * tested on this device (or its system changed since), the sensor test comes first; its start
 * button opens this screen again.
 */
public class HealthDetialActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_layout);
		if (savedInstanceState == null) {
			long walkId = getIntent().getLongExtra("extra_which_page", -1);
			boolean untested = CommonUtils.isSensorSupported(this) == -1 || CommonUtils.hasVersionChanged(this);
			getFragmentManager().beginTransaction()
					.add(R.id.container, untested ? new StepTestFragment(walkId) : new HealthDetailFragment(walkId))
					.commit();
		}
	}
}
