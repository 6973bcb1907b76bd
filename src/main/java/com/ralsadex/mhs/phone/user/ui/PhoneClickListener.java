/*
 * Handles every button on the bind-phone screen by view id. Back and cancel close the activity.
 * Send-code checks the phone number and requests a code, get-code asks for the code to be resent,
 * and modify checks the phone and code before sending the bind request. Each request gets a
 * callback that holds this listener and reaches the fragment through it.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 按钮点击事件监听器
 *
 */
class PhoneClickListener implements View.OnClickListener {
	final PhoneModifyFragment fragment;
	
	PhoneClickListener(PhoneModifyFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		UserInfo user = UserMgr.getCurrentUser(fragment.context);
		if (id == R.id.title_bar_back){
			fragment.getActivity().finish();
		}else if (id == R.id.vModify){
			String phone = fragment.phoneEdit.getText().toString();
			String code = fragment.verifyCodeEdit.getText().toString();
			
			if( ! ImageUrlUtils.isPhoneNumber(phone))	{
				fragment.showToastResId(R.string.user_bind_phone_right_phone);
			}else if (phone.length() < 1) {
				Toast.makeText(fragment.getActivity(),R.string.user_bind_phone_alert_need_phone, Toast.LENGTH_SHORT).show();
			} else if (code.length() < 1) {
				Toast.makeText(fragment.getActivity(),R.string.user_center_alert_need_verify_code, Toast.LENGTH_SHORT).show();
			} else {
				// The phone number is kept in the callback so it can be saved to the local user
				// once the bind succeeds.
				fragment.httpClient.bindPhone(user.accessToken, phone, code, new BindPhoneCallback(this,phone));
			}
        } else if(id == R.id.cancel_btn) {
            fragment.getActivity().finish();
		}else if (id == R.id.vSendVerifyCode){
			String phone = fragment.phoneEdit.getText().toString();
			if( ! ImageUrlUtils.isPhoneNumber(phone))	{
				fragment.showToastResId(R.string.user_bind_phone_right_phone);
			}else if (TextUtils.isEmpty(phone)){
				Toast.makeText(fragment.getActivity(), R.string.user_bind_phone_alert_need_phone, Toast.LENGTH_SHORT).show();
			} else {
				// The loading dialog shown here is dismissed, and the countdown started, by
				// SendCodeCallback when the reply arrives.
				fragment.showLoadingDialog();
				fragment.httpClient.requestVerifyCode(phone, new SendCodeCallback(this));
			}
		}else if (id == R.id.vGetVerifyCode){
			String phone = fragment.phoneEdit.getText().toString();
			// Unlike the send-code path, this one uses no format check and no loading dialog.
			fragment.httpClient.resendVerifyCode(phone, new GetCodeCallback(this));
		} 
	}
}
