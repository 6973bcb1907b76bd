/*
 * Receives the result code of an account check for the forgot-password screen: on 200 it asks the
 * fragment to request a verify code for the stored account, otherwise ErrorHandler reports the
 * code.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.UserHttpService;

class CheckResultCallback implements UserHttpService.OnSuccessCallback {
    final ForgotPasswordFragment fragment;
    final String account;

    CheckResultCallback(ForgotPasswordFragment f, String a) {
        fragment = f;
        account = a;
    }

    @Override
    public void onResult(Integer arg0) {
        if (arg0 == 200) {
            fragment.requestVerifyCode(account);
        } else {
            //处理错误
            ErrorHandler.handleError(fragment.context, arg0);
        }
    }
}
