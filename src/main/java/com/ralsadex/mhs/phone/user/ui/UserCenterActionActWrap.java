/*
 * Picks the fragment to host from the intent action, compared case-insensitively: the login action
 * adds LoginFragment and the nickname action adds PersonalInfoFragment.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.modules.R;

public class UserCenterActionActWrap extends BaseModulesActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wrapper);
		
		// After a recreation the restored fragment is already in the container, so adding one
		// again would make a duplicate.
		if (savedInstanceState != null) {
			return;
		}
		Intent intent = getIntent();
		if("com.ralsadex.mhs.phone.action.user.LOGIN".equalsIgnoreCase(intent.getAction())){				//通过登录跳转
			getFragmentManager().beginTransaction().add(R.id.container, new LoginFragment()).commit();
		}else if("com.ralsadex.mhs.phone.action.user.NICKNAME".equalsIgnoreCase(intent.getAction())){			//通过修改昵称跳转
			getFragmentManager().beginTransaction().add(R.id.container, new PersonalInfoFragment()).commit();
		}
	}
}
