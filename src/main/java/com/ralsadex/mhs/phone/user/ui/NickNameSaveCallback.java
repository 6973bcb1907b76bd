/*
 * Handles the server reply to a nickname update. Code 200 with a value of 0 stores the new
 * nickname on the cached user, persists the configuration and refreshes the displayed name. Code
 * 200 with any other value, or a null one, shows a same-name toast, and any other code shows a
 * failure toast. The loading dialog is dismissed in every case.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 更新昵称的回调
 */
class NickNameSaveCallback implements UserHttpService.OnRecordCallback {
	final AccountFragment fragment;
	final String nickName;
	
	NickNameSaveCallback(AccountFragment fragment, String name){
		this.fragment = fragment;
		this.nickName = name;
	}
	
	@Override
	public void onResult(Integer errorCode, Long value) {
		if (errorCode == 200) {
			// 更新成功，将新的昵称显示在界面上
			if (value != null && value == 0) { 
				UserMgr.getCurrentUser(fragment.context).nickname = nickName;
				UserMgr.saveConfigure(fragment.getActivity());
				fragment.refreshNick();
			} else {
				fragment.showToast(fragment.getResources().getString(R.string.user_center_alert_edit_nick_same));
			}
		} else {
			fragment.showToast(fragment.getResources().getString(R.string.user_center_alert_edit_nick_failed));
		}
		fragment.hideLoadingDialog();
	}
}
