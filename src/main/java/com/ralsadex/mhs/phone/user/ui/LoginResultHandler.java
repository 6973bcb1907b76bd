/*
 * Handles the login reply after a code has been verified. On 200 it logs the user in through
 * UserMgr, closes the verify screen and, if a non-empty code string was passed in, opens that
 * string as the lottery page URL. A 404 or any other status only shows a toast.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

import org.apache.http.HttpStatus;

class LoginResultHandler implements UserHttpService.OnDetailCallback {
    final UserVerifyFragment fragment;

    LoginResultHandler(UserVerifyFragment fragment, String code) {
        this.fragment = fragment;
        this.inputCode = code;
    }

    final String inputCode;

    @Override
    public void onResult(Integer status, UserInfo user) {
        fragment.hideLoadingDialog();
        if (status == HttpStatus.SC_OK) {
            fragment.showToastResId(R.string.user_login_success);
            UserMgr.login(fragment.getActivity(), user);
            // finish does not stop this method, so the lottery page below is still started from
            // the fragment's context.
            fragment.getActivity().finish();
            if (inputCode != null && !"".equals(inputCode)) {
                UserCenterNavigator.openLotteryActivity(fragment.context, inputCode);
            }
        }else if(status == HttpStatus.SC_NOT_FOUND){
            fragment.showToastResId(R.string.alert_msg_error_netword);
        } else {
            fragment.showToastResId(R.string.user_login_failed);
        }
    }
}
