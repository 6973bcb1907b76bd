/*
 * Plain Activity that inflates its layout and, on every onCreate, places a new RegisterFragment
 * into the container view, replacing any fragment already there.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ralsadex.mhs.phone.modules.R;

public class UserCenterRegisterAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_center_register);
		getFragmentManager().beginTransaction()
			.replace(R.id.container, new RegisterFragment())
			.commit();
	}
}
