package com.ralsadex.mhs.phone.healthapps.ui;

import android.os.Bundle;
import android.util.Log;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.healthapps.fragment.SleepDetailFragment;
import com.ralsadex.mhs.phone.healthapps.fragment.WalkDetailFragment;
import com.ralsadex.mhs.phone.healthapps.common.WalkHelper;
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

		// The sleep detail is shown only when the mode is 1 and the user is not awake. Every other
		// case shows the walk detail.
		if( WalkHelper.getMode(this) == 1 && !WalkHelper.isAwake(this) ){
			SleepDetailFragment fragment = new SleepDetailFragment(walkId);			
			getFragmentManager()
			.beginTransaction()
			.add(R.id.container, fragment)
			.commit();
		}else{
			WalkDetailFragment fragment = new WalkDetailFragment(walkId);
			getFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment)
					.commit();
		}
	}
}
