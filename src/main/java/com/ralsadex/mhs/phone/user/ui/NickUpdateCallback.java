/*
 * Handles the server reply to a nickname change and keeps the requested nickname, because the
 * reply carries only a status and an id.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

 class NickUpdateCallback implements UserHttpService.OnRecordCallback{
	
	final NickEditCallback callback;
	final String nick;

	@Override
	public void onResult(Integer statusCode, Long itemId) {
		callback.clickSource.fragment.hideLoadingDialog();
		// Only status 200 with an id of exactly 0 counts as a change; 200 with any other id or a
		// null id shows the same-nickname message, and any other status shows the failure message.
		if (statusCode.intValue() == 200) {
			if (itemId != null && itemId.longValue() == 0) {
				callback.clickSource.fragment.showToast(callback.clickSource.fragment.getResources().getString(
					R.string.user_center_alert_edit_nick_succ));
				// The cached user and the label change only on success, so a failed edit leaves
				// the old name on screen.
				callback.clickSource.fragment.currentUser.nickname = nick;
				callback.clickSource.fragment.nickNameText.setText(callback.clickSource.fragment.currentUser.nickname);
			} else {
				callback.clickSource.fragment.showToast(callback.clickSource.fragment.getResources().getString(
					R.string.user_center_alert_edit_nick_same));
			}
		} else {
			callback.clickSource.fragment.showToast(callback.clickSource.fragment.getResources().getString(
				R.string.user_center_alert_edit_nick_failed));
		}
	}

	NickUpdateCallback(NickEditCallback callback, String nick) {
		super();
		this.callback = callback;
		this.nick = nick;
	}

}
