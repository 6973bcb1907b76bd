/*
 * Handles the server reply to a phone-binding request started by the phone click listener. On code
 * 200 it writes the phone into both the email and mobile fields of the cached current user,
 * persists the configuration, confirms with a toast and closes the screen. Any other code goes to
 * the shared error handler.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 绑定手机号码回调
 *
 */
class BindPhoneCallback implements UserHttpService.OnFinishCallback {
	final PhoneClickListener parent;
	final String phone;
	
	BindPhoneCallback(PhoneClickListener parent, String phone){
		this.parent = parent;
		this.phone = phone;
	}


	@Override
	public void onResult(Integer errorCode) {
		if (errorCode == 200) {
			// 绑定成功，更新配置文件
			UserMgr.getCurrentUser(parent.fragment.context).email = phone;
			UserMgr.getCurrentUser(parent.fragment.context).mobile = phone;
			UserMgr.saveConfigure(parent.fragment.context);
			parent.fragment.showToastResId(R.string.user_bind_phone_alert_succ);
			parent.fragment.getActivity().finish();
		} else {
			ErrorHandler.handle(parent.fragment.context, errorCode);
		}
	}
}
