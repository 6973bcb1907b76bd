package com.ralsadex.mhs.phone.healthapps.ui;

import android.os.Bundle;
import android.util.Log;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.dailyhealth.home.HealthDetailFragment;
import com.ralsadex.mhs.phone.dailyhealth.home.StepTestFragment;
import com.ralsadex.mhs.phone.modules.R;

public class HealthDetialActivity extends BaseActivity {	
private static final String TAG = "HealthDetialActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_layout);
	

		// The value is -1 when the extra is absent. It is passed to either fragment unchanged.
		long walkId = getIntent().getLongExtra("extra_which_page",-1);
		Log.i(TAG, "walkId="+walkId);

		// The sensor test comes first while the accelerometer is untested on this device (or its
		// system changed since); its start button opens this screen again. Else the walk details.
		if( CommonUtils.isSensorSupported(this) == -1 || CommonUtils.hasVersionChanged(this) ){
			StepTestFragment fragment = new StepTestFragment(walkId);			
			getFragmentManager()
			.beginTransaction()
			.add(R.id.container, fragment)
			.commit();
		}else{
			HealthDetailFragment fragment = new HealthDetailFragment(walkId);
			getFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment)
					.commit();
		}
	}
}
