/*
 * Dispatches clicks on the change-password screen by view id. Back and cancel close the activity.
 * Save reads the three password fields and lets the fragment validate them; only if they pass does
 * it show a loading dialog and send the change request.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 修改密码页面的按钮点击事件监听器
 * 
 *
 */
class ChangePwdClickListener implements View.OnClickListener {
	final ChangePwdFragment fragment;
	
	ChangePwdClickListener(ChangePwdFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_bar_back){
			fragment.getActivity().finish();
		}else if (id == R.id.save_btn){
			UserInfo user = UserMgr.getCurrentUser(fragment.context);
			String oldPwd = fragment.oldPwdEdit.getText().toString();
			String newPwd = fragment.newPwdEdit.getText().toString();
			String confirmPwd = fragment.confirmPwdEdit.getText().toString();
			if (fragment.validateInputs(oldPwd, newPwd, confirmPwd)) {
				fragment.showLoadingDialog();
				// The callback is given newPwd so it can store the confirmed password locally once
				// the server answers 200.
				fragment.httpClient.changePassword(user.accessToken,oldPwd,newPwd,new ChangePwdCallback(this,user,newPwd));
			}
		} else if (id == R.id.cancel_btn){
		   fragment.getActivity().finish();
		}
	}
}
