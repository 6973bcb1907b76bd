/*
 * Handles the reply to a resend-verify-code request. On 200 the returned code is written straight
 * into the verification field; 404 shows a network-error toast, and any other code shows a
 * fetch-failed toast.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 获取验证码回调
 * 
 *
 */
class GetCodeCallback implements UserHttpService.OnUpdateCallback {
	final PhoneClickListener parent;
	
	GetCodeCallback(PhoneClickListener parent){
		this.parent = parent;
	}

	@Override
	public void onResult(Integer errorCode, String code) {
		if (errorCode == 200) {
			parent.fragment.verifyCodeEdit.setText(code);
		} else if (errorCode == 404) {
			//网络异常
			Toast.makeText(parent.fragment.getActivity(),R.string.alert_msg_error_netword, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(parent.fragment.getActivity(),R.string.user_center_alert_error_fetch, Toast.LENGTH_SHORT).show();
		}
	}
}
