/*
 * Receives the result of a password-change request and always dismisses the loading dialog first.
 * On code 200 it shows a success toast, stores the new password on the user object captured when
 * the request was sent, persists the configuration and closes the activity. Otherwise it passes
 * the code to the error handler.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 更改密码回调
 *
 */
class ChangePwdCallback implements UserHttpService.OnCancelCallback {
	final ChangePwdClickListener parent;
	final UserInfo user;
	final String newPassword;
	
	ChangePwdCallback(ChangePwdClickListener parent, UserInfo user, String newPassword){
		this.parent = parent;
		this.user = user;
		this.newPassword = newPassword;
	}
	
	@Override
	public void onResult(Integer errorCode) {
		parent.fragment.hideLoadingDialog();
		if (errorCode == 200) {
			parent.fragment.showToastResId(R.string.user_center_account_change_pwd_succ);
			// 修改成功，更新配置文件
			user.loginPassword = newPassword;
			UserMgr.saveConfigure(parent.fragment.getActivity());
			parent.fragment.getActivity().finish();
		} else {
			ErrorHandler.handle(parent.fragment.context, errorCode);
		}
	}
}
